public final class SmsSender
{
    private String message;
    private static boolean sent;
    private String destination;
    private static SmsSender instance;

    /**
     * <p/>
     * This method is responsible of getting the instance of Singleton 
     * Object. An existing instance is reset before it is returned.
     */
    public static SmsSender getInstance ()
    {
        if (instance == null)
            instance = new SmsSender();
        else
            instance.reset();

        return instance;
    }
 
    private SmsSender()
    {
        reset();
    }

    public final synchronized void send(String destination, String message)
    {
        this.destination = "sms://" + destination;
        // A null or empty message is replaced by warning text, which is then stored and printed.
        if ((message == null) || message.equals(""))
            message = "[WARN] Error formatted message!";
        this.message = message;

        System.out.println("[SMS] " + message);

        // Sending always leaves the flag false; only markSent sets it true.
        sent = false;
    }

    /**
     * This method is used to mark the SMS message as sent
     * @return always true
     */
    public final boolean markSent()
    {
        sent = true;
        return sent;
    }

    private void reset()
    {
        sent = false;
        destination = null;
        message = null;
    }
}
