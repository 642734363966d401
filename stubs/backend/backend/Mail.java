/*
 * A stand-in for the app's REST backend, written for this project: one mail that the stand-in
 * "sent". No mail leaves the machine; each lands in the outbox (Backend.outbox(), stdout and
 * target/backend/outbox.txt).
 */
package backend;

public final class Mail {

    public final String to;
    /** "1" new-address check (sign-up, e-mail change), "2" password reset. */
    public final String type;
    public final String code;
    public final String subject;
    public final long time;

    Mail(String to, String type, String code, String subject, long time) {
        this.to = to;
        this.type = type;
        this.code = code;
        this.subject = subject;
        this.time = time;
    }

    @Override
    public String toString() {
        return time + "\t" + to + "\ttype " + type + "\t" + subject + ": " + code;
    }
}
