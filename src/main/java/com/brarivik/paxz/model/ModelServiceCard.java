/*
 * Holds one service card: its number, key, diagnostic-center name and default flag, serialized
 * with a fixed serialVersionUID. The getter for the center name returns a display form, not the
 * stored text. removeZDZX strips every 诊断中心 (diagnostic center), changeLine puts a line break
 * after every 医院 (hospital), and a null name becomes "". toString still prints the raw stored
 * value.
 */
package com.brarivik.paxz.model;

import java.io.Serializable;

public class ModelServiceCard implements Serializable {

    /**
     * A fixed ID lets serialized instances keep loading after compatible field changes.
     */
    private static final long serialVersionUID = 3193754045080382621L;

    private String ecgCardNo;
    private String diagnosticCenter;
    private String isDefault;
    private String ecgCardKey;

    public ModelServiceCard() {
    }

    public ModelServiceCard(String ecgCardNo, String diagnosticCenter, String isDefault, String ecgCardKey) {
        this.ecgCardNo = ecgCardNo;
        this.diagnosticCenter = diagnosticCenter;
        this.isDefault = isDefault;
        this.ecgCardKey = ecgCardKey;
    }

    public String getEcgCardNo() {
        return ecgCardNo;
    }

    public void setEcgCardNo(String ecgCardNo) {
        this.ecgCardNo = ecgCardNo;
    }

    /**
     * Example: "X医院诊断中心" becomes "X医院\n", while the stored field stays unchanged.
     */
    public String getDiagnosticCenter() {
        String res = removeZDZX(diagnosticCenter);
        return changeLine(res);
    }

    public void setDiagnosticCenter(String diagnosticCenter) {
        this.diagnosticCenter = diagnosticCenter;
    }

    public String getIsDefault() {
        return isDefault;
    }

    /**
     * True only for the exact string "1"; null, "0" and "true" all give false.
     */
    public boolean isDefault() {
        return "1".equals(isDefault);
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getEcgCardKey() {
        return ecgCardKey;
    }

    public void setEcgCardKey(String ecgCardKey) {
        this.ecgCardKey = ecgCardKey;
    }

    @Override
    public String toString() {
        return "ModelServiceCard{" +
                "ecgCardNo='" + ecgCardNo + '\'' +
                ", diagnosticCenter='" + diagnosticCenter + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", ecgCardKey='" + ecgCardKey + '\'' +
                '}';
    }

    private String removeZDZX(String in) {
        if (in != null) {
            return in.replace("诊断中心", "");
        } else {
            return "";
        }
    }

    public String changeLine(String in) {
        if (in != null) {
            return in.replace("医院", "医院\n");
        } else {
            return "";
        }
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
