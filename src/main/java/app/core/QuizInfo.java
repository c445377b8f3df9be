/*
 * Holds one quiz question's state as public fields: the question, its answer options, the correct
 * and selected answer numbers, join and reward counts, and a list of user strings. The constructor
 * starts num at 1 and isHeartUse at true; the other numbers start at zero, the flags false, and
 * both lists empty, never null.
 */
package app.core;

import java.util.ArrayList;

public class QuizInfo {
    public int key;
    public int num;
    public String question;
    public ArrayList<VoteOption> answers;
    public int successAnswerNum;
    public int joinUserCount;
    public boolean isHeartUse;
    public boolean isEvent;
    public boolean isEndQuestion;
    public int totalRewardGold;
    public int getMyGold;
    public ArrayList<String> userListDatas;
    public int successUserCount;
    public int successGold;
    public int selectAnswerNum;
    public boolean isJoin;

    public QuizInfo(){
        key=0;
        num=1;
        question="";
        answers = new ArrayList<VoteOption>();
        successAnswerNum=0;
        joinUserCount=0;
        isHeartUse=true;
        isEvent =false;
        isEndQuestion=false;
        totalRewardGold=0;
        getMyGold=0;
        isJoin=false;
        userListDatas = new ArrayList<String>();
        successUserCount=0;
        successGold=0;
        selectAnswerNum=0;
    }
}
