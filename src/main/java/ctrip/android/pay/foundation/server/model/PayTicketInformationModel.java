package ctrip.android.pay.foundation.server.model;

import java.util.ArrayList;
import ctrip.business.handle.PriceType;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.business.ViewModel;

public class PayTicketInformationModel extends ViewModel {
    public String password = "";
    public PriceType ticketAmount = new PriceType();
    public String paymentWayID = "";
    public ArrayList<PayTravelTicketModel> travelTicketList = new ArrayList<>();
}
