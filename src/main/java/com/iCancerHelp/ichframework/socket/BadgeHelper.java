package com.iCancerHelp.ichframework.socket;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the messages that came in over the socket, per sender. The counts are app-wide: every
 * instance shares them.
 */
public class BadgeHelper {

    private static final Map<String, Integer> COUNTS = new HashMap<>();

    public static BadgeHelper newInstance() {
        return new BadgeHelper();
    }

    public void increaseMsgCount(SocketMsg msg) {
        synchronized (COUNTS) {
            COUNTS.put(msg.getFrom(), getMsgCount(msg.getFrom()) + 1);
        }
    }

    public int getMsgCount(String from) {
        synchronized (COUNTS) {
            Integer count = COUNTS.get(from);
            return count == null ? 0 : count;
        }
    }

    public int getTotalMsgCount() {
        int total = 0;
        synchronized (COUNTS) {
            for (int count : COUNTS.values()) {
                total += count;
            }
        }
        return total;
    }
}
