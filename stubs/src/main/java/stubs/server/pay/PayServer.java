// Stand-in for the payment services the pay part talks to over SOTP. It adds the pay services to
// the framework's SOTP stand-in server (stubs.server.framework.SotpServer) on loopback and answers
// each request from the request itself and the bills it holds.
package stubs.server.pay;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse;
import ctrip.android.pay.foundation.server.service.UnifiedPaymentQueryPayResultRequest;
import ctrip.business.handle.Serialize;
import stubs.server.framework.SotpServer;

public class PayServer {
    public static final String QUERY_PAY_RESULT = "31000304";

    /** State of a submitted bill, as the result query reports it. */
    public enum BillState {
        PAID(0), PROCESSING(1), FAILED(2);

        final int result;

        BillState(int result) {
            this.result = result;
        }
    }

    private final Map<String, BillState> bills = new ConcurrentHashMap<String, BillState>();

    /** Registers the pay services on the SOTP server. */
    public void attachTo(SotpServer server) {
        server.register(QUERY_PAY_RESULT, new SotpServer.Handler() {
            @Override
            public byte[] handle(SotpServer.Request request) throws Exception {
                UnifiedPaymentQueryPayResultRequest in = (UnifiedPaymentQueryPayResultRequest)
                        Serialize.readMessage(request.body, UnifiedPaymentQueryPayResultRequest.class);
                if (in.payToken == null || in.payToken.isEmpty()) {
                    throw new SotpServer.ServiceException(1, "payToken required");
                }
                BillState state = bills.get(billKey(in.orderId, in.billNo));
                if (state == null) {
                    throw new SotpServer.ServiceException(1, "unknown bill " + in.billNo);
                }
                PaymentQueryPayResultResponse out = new PaymentQueryPayResultResponse();
                out.result = state.result;
                return Serialize.writeMessage(out);
            }
        });
    }

    /** Records the state of a bill of an order, as the submit leaves it. */
    public void putBill(long orderId, String billNo, BillState state) {
        bills.put(billKey(orderId, billNo), state);
    }

    private static String billKey(long orderId, String billNo) {
        return orderId + "/" + billNo;
    }
}
