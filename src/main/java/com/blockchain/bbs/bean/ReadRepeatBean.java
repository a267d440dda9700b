/*
 * Reward for reading, as a single integer score that is 0 if missing.
 */
package com.blockchain.bbs.bean;

/**
 * 阅读奖励
 */
public class ReadRepeatBean {

    private int score;

    public int getScore() {
        return score;
    }
}
