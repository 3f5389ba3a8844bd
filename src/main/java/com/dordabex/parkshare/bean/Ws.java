/*
 * One word position in a recognised sentence, holding its list of candidate words.
 */
package com.dordabex.parkshare.bean;

import java.util.List;

/**
 * 语音识别结果中的一个词
 */
public class Ws {
    /**
     * 候选词列表
     */
    private List<Cw> cw;

    public List<Cw> getCw() {
        return cw;
    }

    public void setCw(List<Cw> cw) {
        this.cw = cw;
    }
}
