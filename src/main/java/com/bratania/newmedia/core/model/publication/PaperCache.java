/*
 * A single-field wrapper, so a parsed Paper and everything it references are written and read back
 * as one object.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;

/**
 * 用 Kryo 保存到 paper.dat 的已解析报纸
 */
public class PaperCache implements Serializable {

    private Paper paper;

    public Paper getPaper() {
        return paper;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }
}
