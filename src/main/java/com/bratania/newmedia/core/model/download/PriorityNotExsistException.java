/*
 * Checked exception that only carries a message string to its caller.
 */
package com.bratania.newmedia.core.model.download;

/**
 * 指定的优先级不存在的异常<p>
 *
 */
public class PriorityNotExsistException extends Exception {
    
    public PriorityNotExsistException(String msg) {
        super(msg);
    }
}
