package com.bralevo.data.cache;

/** The number of the last call-back request and when it was made (ms). */
public class CallBackCache {

    private static final CallBackCache single = new CallBackCache();

    /**
     * Starts as "" and 0, and is held in memory only, so a restart forgets the last request.
     */
    private String phone = "";
    private long time;

    public static CallBackCache getSingle() {
        return single;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
