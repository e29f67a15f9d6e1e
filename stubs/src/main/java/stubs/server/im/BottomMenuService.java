// Stand-in for the corporate backend's bottom-menu services of the customer-service chat
// (/mintlim4j/imbottommenu/orderAction and /buFaqInfo), served by ImHttpServer: the actions a
// user can take on an order, and the common questions of a business unit, each asked with the
// login token of the corporate app. Answers come in the corporate envelope
// {"Result":..,"ErrorMessage":..,"Response":{..}}.
package stubs.server.im;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BottomMenuService {
    /** The actions of each order: order id -> (title, page url) in menu order. */
    public final Map<Long, Map<String, String>> orderActions = new ConcurrentHashMap<>();
    /** The common questions of each business unit: bu -> section title -> questions. */
    public final Map<String, Map<String, List<String>>> faqSections = new ConcurrentHashMap<>();

    public void addOrderAction(long orderId, String title, String url) {
        orderActions.computeIfAbsent(orderId, k -> new LinkedHashMap<>()).put(title, url);
    }

    public void addQuestion(String bu, String section, String question) {
        faqSections.computeIfAbsent(bu, k -> new LinkedHashMap<>())
                .computeIfAbsent(section, k -> new ArrayList<>()).add(question);
    }

    /** The answer to one request (method: the path's last part); null for an unknown method. */
    JSONObject answer(String method, JSONObject req) {
        String token = req == null ? null : req.getString("token");
        if (token == null || token.isEmpty()) {
            return envelope(false, "not logged in", null);
        }
        JSONObject response = new JSONObject();
        if ("orderAction".equals(method)) {
            JSONArray actions = new JSONArray();
            for (Map.Entry<String, String> e : orderActions.getOrDefault(req.getLongValue("orderId"), new LinkedHashMap<>()).entrySet()) {
                JSONObject action = new JSONObject();
                action.put("title", e.getKey());
                action.put("action", e.getValue());
                actions.add(action);
            }
            response.put("orderInfo", actions);
        } else if ("buFaqInfo".equals(method)) {
            JSONArray sections = new JSONArray();
            int n = 0;
            for (Map.Entry<String, List<String>> e : faqSections.getOrDefault(String.valueOf(req.getString("bu")), new LinkedHashMap<>()).entrySet()) {
                JSONArray questions = new JSONArray();
                for (String q : e.getValue()) {
                    JSONObject faq = new JSONObject();
                    faq.put("content", q);
                    faq.put("relationGuid", "faq-" + (++n));
                    questions.add(faq);
                }
                JSONObject section = new JSONObject();
                section.put("title", e.getKey());
                section.put("questionList", questions);
                sections.add(section);
            }
            response.put("questionSection", sections);
        } else {
            return null;
        }
        return envelope(true, "", response);
    }

    private static JSONObject envelope(boolean result, String error, JSONObject response) {
        JSONObject reply = new JSONObject();
        reply.put("Result", result);
        reply.put("ErrorMessage", error);
        reply.put("Response", response);
        return reply;
    }
}
