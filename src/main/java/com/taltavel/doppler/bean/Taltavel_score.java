package com.taltavel.doppler.bean;

import java.util.ArrayList;

public class Taltavel_score{

    public int errmsg;//0
    public Param param;


    /**
     * Non-static inner classes: every Param needs an enclosing Taltavel_score, and every Items
     * needs an enclosing Param.
     */
    public class Param{
        public String classifyResult;//":"B:265"
        public int scoreType;// 评分综合，0,1,2表示评分方式
        public int score;
        public ArrayList<Integer> alarm;//[111,101,114]

        //结果确诊：
        public ArrayList<Integer> result;//[1,2,3]//多个表示多重异常//单个表示单一结果
        public ArrayList<Items> items;

        public class Items{
            public int key;
            public int value;
            public ArrayList<Integer> column;//[0,1]//列向量
        }
    }

}
