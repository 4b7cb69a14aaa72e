/*
 * Holds a fee breakdown of registration, check, drug and total amounts as plain fields with
 * accessors.
 */
package com.brarivik.hospitalonline.bean;

public class ExpenseStatistics {

    /**
     * register_fee is a String while the other fees are int. sum is stored as given rather than
     * computed, so nothing ties it to the three parts.
     */
    private String register_fee;//挂号费用
    private int check_fee;//检查费用
    private int sum;//总费用
    private int drug_fee;//药物费用

    public String getRegister_fee() {
        return register_fee;
    }

    public void setRegister_fee(String register_fee) {
        this.register_fee = register_fee;
    }

    public int getCheck_fee() {
        return check_fee;
    }

    public void setCheck_fee(int check_fee) {
        this.check_fee = check_fee;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getDrug_fee() {
        return drug_fee;
    }

    public void setDrug_fee(int drug_fee) {
        this.drug_fee = drug_fee;
    }

}
