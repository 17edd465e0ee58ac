/*
 * Contract for placing a call or sending an SMS to a phone number.
 */
package general;

public interface General {
    void call(String phoneNumber);
    void sms(String phoneNumber);
}
