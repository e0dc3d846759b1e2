package baselibrary.karision.com.baselibrary.model;

/**
 * The answer {errcode, msg, data} of a shop request; what is the request code the caller passed.
 * data is an object of the requested class, or a List of it when the answer's data is an array.
 */
public class HttpResultNew implements IBaseModel {

    /**
     * The request code the caller passed, so one listener can tell its calls apart. HttpUtils sets
     * errcode -1 when no answer could be read.
     */
    public int what;
    private int errcode;
    private String msg;
    private Object data;

    public HttpResultNew(int what, int errcode, String msg, Object data) {
        this.what = what;
        this.errcode = errcode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
