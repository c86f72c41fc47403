/*
 * Keeps one session record per service tag and decides on each refresh whether the current session
 * goes on or is renewed. getSession creates records lazily under a lock on the manager.
 * refreshSession starts the first session, renews it after a pause or a timeout, and otherwise
 * extends it only within the same calendar day.
 */
package analytics.event;

import logging.Logger2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class SessionManager {
    /**
     * Entries are added under the manager's lock, but getSession reads the map after leaving it.
     */
    public volatile Map<String, SessionInfo> sessions = new HashMap<>();
    public static SessionManager instance;

    /**
     * Lazily creates the single manager on first call, checking under the class lock.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public final SessionInfo getSession(String serviceTag) {
        synchronized (this) {
            if (!sessions.containsKey(serviceTag)) {
                SessionInfo action = new SessionInfo();
                sessions.put(serviceTag, action);
            }
        }
        return sessions.get(serviceTag);
    }

    public SessionInfo refreshSession(String serviceTag, long timeStamp) {
        SessionInfo session = getSession(serviceTag);
        if (session == null) {
            return new SessionInfo();
        }
        SessionInfo.BackupCommand outer = session.current;
        if (outer == null) {
            Logger2.info("SessionWrapper", "Session is first flush");
            session.current = session.new BackupCommand(timeStamp);
            return session;
        } else {
            //优先判断pause状态
            RetryState tagState = EventUtils.getTagState(serviceTag);
            // A paused tag state takes priority: the flag is cleared and the session is renewed,
            // whatever the elapsed time.
            if (tagState != null && tagState.paused) {
                tagState.paused = false;
                outer.renew(timeStamp);
                return session;
            }
            // A session's own pause ends only once it lasts longer than pauseTimeout; a shorter
            // pause falls through to the normal timeout check.
            if (outer.outer.paused) {
                long pauseDuration = timeStamp - outer.outer.pauseTime;
                if (pauseDuration > outer.outer.pauseTimeout) {
                    SessionInfo.setPaused(outer.outer, false);
                    outer.outer.pauseTime = 0L;
                    outer.renew(timeStamp);
                    return session;
                }
            }
            long spendTime = timeStamp - outer.lastTime;
            // Example with a 30-minute timeout: last activity 23:50, refresh 00:05 the next day
            // gives 15 minutes, under the timeout, but the day differs, so the session is renewed;
            // at 23:55 the same day, only lastTime moves and isNewSession becomes false.
            if (spendTime < outer.outer.sessionTimeout) {
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTimeInMillis(outer.lastTime);
                Calendar nowCalender = Calendar.getInstance();
                nowCalender.setTimeInMillis(timeStamp);
                if (newCalendar.get(Calendar.YEAR) == nowCalender.get(Calendar.YEAR)
                        && newCalendar.get(Calendar.DAY_OF_YEAR) == nowCalender.get(Calendar.DAY_OF_YEAR)) {
                    outer.lastTime = timeStamp;
                    outer.isNewSession = false;
                    return session;
                } else {
                    outer.renew(timeStamp);
                    return session;
                }
            } else {
                outer.renew(timeStamp);
                return session;
            }
        }
    }
}
