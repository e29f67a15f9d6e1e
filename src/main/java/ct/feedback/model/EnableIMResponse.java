package ct.feedback.model;

/**
 * Answer of AppSwitch/Feedback/EnableIM: the customer-service chat URL, empty when IM is off.
 */
public class EnableIMResponse {
    private String IMURL;

    public String getIMURL() {
        return IMURL;
    }
}
