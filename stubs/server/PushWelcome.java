package server;

import java.io.IOException;
import java.util.Map;

/**
 * The push-welcome notice (api.php?s=Videomanage/get_push_welcome/...): the notices kept in
 * data/push_welcome.jsonl, one JSON object a line, given out in turn, one per request, as the
 * maker's server would give out the notice of the week.
 */
class PushWelcome implements StubServer.Route {

    private int served;

    @Override
    public synchronized String answer(Map<String, String> query, String body) throws IOException {
        String[] notices = StubServer.data("push_welcome.jsonl").trim().split("\n");
        return "{\"status\":1,\"data\":" + notices[served++ % notices.length] + "}";
    }
}
