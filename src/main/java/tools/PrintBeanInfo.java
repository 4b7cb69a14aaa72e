/*
 * Holds one set of report values as plain strings: personal details, measured values, result,
 * check time, a title and a signature picture entry, plus device settings such as paper speed,
 * sensitivity, filters, digest frequency and time, and a version string. Each field is read and
 * written through a matching getter and setter that does no checking or conversion, so any value,
 * null included, is stored exactly as given. The device-setting fields start with fixed defaults
 * that stay until a setter replaces them. The other fields start as null.
 */
package tools;

public class PrintBeanInfo {
    /**
     * The personal and result fields have no initial value, so their getters return null until the
     * matching setter has run.
     */
    private String Name;
    private String Sex;
    private String Age;
    private String PhoneNumber;
    private String CheckListNumber;
    private String StatusBeforeTest;
    private String AverageHeartRate;
    private String QRSWaveWidth;
    private String P_R_T_Electric_Axis;
    private String PRInterval;
    private String QT_QTc;
    private String CheckResult;
    private String CheckTime;
    /**
     * Because these fields carry defaults, a bean whose device setters are never called still
     * reports 25mm/s, 10mm/mV, a 500Hz digest frequency and a 15s digest time.
     */
    private String PaperSpeed="25mm/s";
    private String Sensitivity="10mm/mV";
    /**
     * The filter default packs three label and value pairs into one string, split by commas and
     * vertical bars. No getter here splits it, so a reader gets the whole string.
     */
    private String FilterData="AC|50, Base|0.5, Muscle|35Hz";
    private String DigestFrequency="500Hz";
    private String DigestTime="15s";
    private String VersionData="V3.0.0/CC1612/TSEJLH5687";
    /**
     * Kept as a plain string like every other field, so nothing here checks what it refers to.
     */
    private String SignNamePicture;
    /**
     * Unlike the device settings, the title has no default and reads as null until setPrintTitle
     * is called.
     */
    private String PrintTitle;
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
    }
    public String getSex() {
        return Sex;
    }
    public void setSex(String sex) {
        this.Sex = sex;
    }
    public String getAge() {
        return Age;
    }
    public void setAge(String age) {
        this.Age = age;
    }
    public String getPhoneNumber() {
        return PhoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }
    public String getCheckListNumber() {
        return CheckListNumber;
    }
    public void setCheckListNumber(String checkListNumber) {
        this.CheckListNumber = checkListNumber;
    }
    public String getStatusBeforeTest() {
        return StatusBeforeTest;
    }
    public void setStatusBeforeTest(String statusBeforeTest) {
        this.StatusBeforeTest = statusBeforeTest;
    }
    public String getAverageHeartRate() {
        return AverageHeartRate;
    }
    public void setAverageHeartRate(String averageHeartRate) {
        this.AverageHeartRate = averageHeartRate;
    }
    public String getQRSWaveWidth() {
        return QRSWaveWidth;
    }
    public void setQRSWaveWidth(String qRSWaveWidth) {
        this.QRSWaveWidth = qRSWaveWidth;
    }
    public String getP_R_T_Electric_Axis() {
        return P_R_T_Electric_Axis;
    }
    public void setP_R_T_Electric_Axis(String p_R_T_Electric_Axis) {
        this.P_R_T_Electric_Axis = p_R_T_Electric_Axis;
    }
    public String getPRInterval() {
        return PRInterval;
    }
    public void setPRInterval(String pRInterval) {
        this.PRInterval = pRInterval;
    }
    public String getQT_QTc() {
        return QT_QTc;
    }
    public void setQT_QTc(String qT_QTc) {
        this.QT_QTc = qT_QTc;
    }
    public String getCheckResult() {
        return CheckResult;
    }
    
    public String getCheckTime() {
        return CheckTime;
    }
    public void setCheckTime(String checkTime) {
        this.CheckTime = checkTime;
    }
    public void setCheckResult(String checkResult) {
        this.CheckResult = checkResult;
    }
    public String getPaperSpeed() {
        return PaperSpeed;
    }
    public String getSensitivity() {
        return Sensitivity;
    }
    public String getFilterData() {
        return FilterData;
    }
    public String getDigestFrequency() {
        return DigestFrequency;
    }
    public String getDigestTime() {
        return DigestTime;
    }
    public String getVersionData() {
        return VersionData;
    }
    public String getPrintTitle() {
        return PrintTitle;
    }
    /**
     * The parameter has the same name as the field, so the this prefix is what sends the value to
     * the field. Without it, the parameter would only be assigned to itself.
     */
    public void setPrintTitle(String PrintTitle){
        this.PrintTitle=PrintTitle;
    }
    /**
     * These setters assign the field without this because the parameter name differs from the
     * field in case. Passing null here replaces the default with null.
     */
    public void setVersionData(String versionData) {
        VersionData = versionData;
    }
    public void setPaperSpeed(String paperSpeed) {
        PaperSpeed = paperSpeed;
    }
    public void setSensitivity(String sensitivity) {
        Sensitivity = sensitivity;
    }
    public void setFilterData(String filterData) {
        FilterData = filterData;
    }
    public void setDigestFrequency(String digestFrequency) {
        DigestFrequency = digestFrequency;
    }
    public void setDigestTime(String digestTime) {
        DigestTime = digestTime;
    }
    public String getSignNamePicture() {
        return SignNamePicture;
    }
    public void setSignNamePicture(String signNamePicture) {
        SignNamePicture = signNamePicture;
    }
}
