/*
 * Checked exception for the SNS layer that carries a message and an optional integer error code.
 */
package com.bratania.android.sns.exp;

public class OLSnsException extends Exception {

     private static final long serialVersionUID = 1L;
     protected int _errorCode;
     private String _msg;

    public OLSnsException(int errorCode, String msg) {
    	super(msg);
        _errorCode = errorCode;
        _msg = msg;
    }
    
    /**
     * No code is given here, so getErrorCode returns the default 0; the same holds for the
     * constructor that takes a cause.
     */
    public OLSnsException(String msg) {
    	super(msg);
        _msg = msg;
    }
    
    public OLSnsException(String msg,Throwable cause) {
    	super(msg, cause);
        _msg = msg;
    }

    public int getErrorCode() {
    	return _errorCode;
    }
    
    @Override
	public String getMessage() {
		// Returns only the stored message.
		return _msg;
	}

}
