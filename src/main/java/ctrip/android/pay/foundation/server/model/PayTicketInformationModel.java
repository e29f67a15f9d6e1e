/*
 * Carries the ticket part of a payment: password, ticket amount and the list of travel tickets
 * used, tagged 1 to 3. The pay way ID is untagged.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;

import java.util.ArrayList;
import ctrip.business.handle.PriceType;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.business.ViewModel;

public class PayTicketInformationModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String password = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType ticketAmount = new PriceType();
    public String paymentWayID = "";
    /**
     * Each entry is a nested PayTravelTicketModel message under tag 3, and the list starts empty.
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<PayTravelTicketModel> travelTicketList = new ArrayList<>();
}
