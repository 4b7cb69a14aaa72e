/*
 * Holds a recording's header values as plain strings, one private field per element, each filled
 * through its own setter. No value is parsed, trimmed or checked, so a field whose setter was
 * never called stays null and a numeric-looking value stays text. fileInfo_BinFileMD5 is the one
 * field with a getter, so it is the one value a caller can read back from an instance through this
 * class.
 */
package blb.HRBinData.main2.bean;

/**
 * The XML header of a recording (file, member, terminal, device, waveform, parsing and evaluation
 * information), one String per element.
 */
public class UserDigestInfo {
    /**
     * The dADI_ group holds seven values; a version, serial or MAC string is stored exactly as
     * passed, with no format check, so two spellings of the same address are kept as two different
     * strings.
     */
    private String dADI_AcquisitionDataType;
    private String dADI_DeviceHardwareVersion;
    private String dADI_DeviceMAC;
    private String dADI_DeviceManufacturer;
    private String dADI_DeviceSN;
    private String dADI_DeviceSoftwareVersion;
    private String dADI_DeviceType;
    /**
     * The dEI_ group pairs an evaluation with a verification, each with a doctor id, a result and
     * a time; the times are strings, so no format or time zone is applied or checked here.
     */
    private String dEI_EvaluationDoctorID;
    private String dEI_EvaluationResult;
    private String dEI_EvaluationTime;
    private String dEI_VerifyDoctorID;
    private String dEI_VerifyResult;
    private String dEI_VerifyTime;
    /**
     * dTTI_DataLength is held as text like the rest of the dTTI_ group, so any length arithmetic
     * must parse it first, and a value that is not a number is not rejected here.
     */
    private String dTTI_DataLength;
    private String dTTI_DataReceivedPTN;
    private String dTTI_DataSourcePTN;
    private String dTTI_TerminalAPPName;
    private String dTTI_TerminalAPPVersion;
    private String dTTI_TerminalDataProcessVersion;
    private String dTTI_TerminalManufacturer;
    private String dTTI_TerminalOS;
    private String dTTI_TerminalOSVersion;
    private String dTTI_TerminalType;
    /**
     * fileInfo_BinFileMD5 is stored as given; nothing in this class computes a digest of the file
     * or compares this value with one.
     */
    private String fileInfo_BinFileMD5;
    private String fileInfo_HeartFileName;
    private String fileInfo_Version;
    /**
     * memberInfo_ values describe the member; BirthDate and Pacemaker are text like the others, so
     * a date or a flag must be parsed by whoever reads them.
     */
    private String memberInfo_BirthDate;
    private String memberInfo_Id;
    private String memberInfo_Name;
    private String memberInfo_Pacemaker;
    private String memberInfo_Race;
    private String memberInfo_Sex;
    /**
     * parsingInfo_ values such as heart rate and interval lengths are strings; their units are
     * whatever the caller passed, as no conversion happens here.
     */
    private String parsingInfo_AvgHeartRate;
    private String parsingInfo_HeartRate;
    private String parsingInfo_PRInt;
    private String parsingInfo_PRTAxis;
    private String parsingInfo_QRSInt;
    private String parsingInfo_QTCInt;
    private String parsingInfo_QTInt;
    /**
     * SamplingFreq, SamplingGain and StorageLeadCount are text here, so code that needs them as
     * numbers must parse them and handle null when the setter was never called.
     */
    private String waveform_GatherTimeEnd;
    private String waveform_GatherTimeStart;
    private String waveform_LeadNames;
    private String waveform_LeadOrderType;
    private String waveform_LeadStorageType;
    private String waveform_LeadType;
    private String waveform_SamplingFreq;
    private String waveform_SamplingGain;
    private String waveform_StorageLeadCount;

    /**
     * Under the JavaBeans naming rule, setDADI_AcquisitionDataType names the property
     * DADI_AcquisitionDataType, because its first two letters are capitals, while the field is
     * dADI_AcquisitionDataType; a tool that matches bean properties to fields by name sees these
     * as different. The same holds for every setDEI_ and setDTTI_ setter.
     */
    public void setDADI_AcquisitionDataType(String dADI_AcquisitionDataType) {
        this.dADI_AcquisitionDataType = dADI_AcquisitionDataType;
    }

    public void setDADI_DeviceHardwareVersion(String dADI_DeviceHardwareVersion) {
        this.dADI_DeviceHardwareVersion = dADI_DeviceHardwareVersion;
    }

    public void setDADI_DeviceMAC(String dADI_DeviceMAC) {
        this.dADI_DeviceMAC = dADI_DeviceMAC;
    }

    public void setDADI_DeviceManufacturer(String dADI_DeviceManufacturer) {
        this.dADI_DeviceManufacturer = dADI_DeviceManufacturer;
    }

    public void setDADI_DeviceSN(String dADI_DeviceSN) {
        this.dADI_DeviceSN = dADI_DeviceSN;
    }

    public void setDADI_DeviceSoftwareVersion(String dADI_DeviceSoftwareVersion) {
        this.dADI_DeviceSoftwareVersion = dADI_DeviceSoftwareVersion;
    }

    public void setDADI_DeviceType(String dADI_DeviceType) {
        this.dADI_DeviceType = dADI_DeviceType;
    }

    /**
     * Each setter stores the reference it is given and replaces any earlier value; calling it
     * again with null clears the field.
     */
    public void setDEI_EvaluationDoctorID(String dEI_EvaluationDoctorID) {
        this.dEI_EvaluationDoctorID = dEI_EvaluationDoctorID;
    }

    public void setDEI_EvaluationResult(String dEI_EvaluationResult) {
        this.dEI_EvaluationResult = dEI_EvaluationResult;
    }

    public void setDEI_EvaluationTime(String dEI_EvaluationTime) {
        this.dEI_EvaluationTime = dEI_EvaluationTime;
    }

    public void setDEI_VerifyDoctorID(String dEI_VerifyDoctorID) {
        this.dEI_VerifyDoctorID = dEI_VerifyDoctorID;
    }

    public void setDEI_VerifyResult(String dEI_VerifyResult) {
        this.dEI_VerifyResult = dEI_VerifyResult;
    }

    public void setDEI_VerifyTime(String dEI_VerifyTime) {
        this.dEI_VerifyTime = dEI_VerifyTime;
    }

    public void setDTTI_DataLength(String dTTI_DataLength) {
        this.dTTI_DataLength = dTTI_DataLength;
    }

    public void setDTTI_DataReceivedPTN(String dTTI_DataReceivedPTN) {
        this.dTTI_DataReceivedPTN = dTTI_DataReceivedPTN;
    }

    public void setDTTI_DataSourcePTN(String dTTI_DataSourcePTN) {
        this.dTTI_DataSourcePTN = dTTI_DataSourcePTN;
    }

    public void setDTTI_TerminalAPPName(String dTTI_TerminalAPPName) {
        this.dTTI_TerminalAPPName = dTTI_TerminalAPPName;
    }

    public void setDTTI_TerminalAPPVersion(String dTTI_TerminalAPPVersion) {
        this.dTTI_TerminalAPPVersion = dTTI_TerminalAPPVersion;
    }

    public void setDTTI_TerminalDataProcessVersion(String dTTI_TerminalDataProcessVersion) {
        this.dTTI_TerminalDataProcessVersion = dTTI_TerminalDataProcessVersion;
    }

    public void setDTTI_TerminalManufacturer(String dTTI_TerminalManufacturer) {
        this.dTTI_TerminalManufacturer = dTTI_TerminalManufacturer;
    }

    public void setDTTI_TerminalOS(String dTTI_TerminalOS) {
        this.dTTI_TerminalOS = dTTI_TerminalOS;
    }

    public void setDTTI_TerminalOSVersion(String dTTI_TerminalOSVersion) {
        this.dTTI_TerminalOSVersion = dTTI_TerminalOSVersion;
    }

    public void setDTTI_TerminalType(String dTTI_TerminalType) {
        this.dTTI_TerminalType = dTTI_TerminalType;
    }

    /**
     * setFileInfo_Version and the other fileInfo_, memberInfo_, parsingInfo_ and waveform_ setters
     * begin with one capital followed by a lower-case letter, so their JavaBeans property names
     * decapitalize to exactly the field names.
     */
    public void setFileInfo_BinFileMD5(String fileInfo_BinFileMD5) {
        this.fileInfo_BinFileMD5 = fileInfo_BinFileMD5;
    }

    public void setFileInfo_HeartFileName(String fileInfo_HeartFileName) {
        this.fileInfo_HeartFileName = fileInfo_HeartFileName;
    }

    public void setFileInfo_Version(String fileInfo_Version) {
        this.fileInfo_Version = fileInfo_Version;
    }

    public void setMemberInfo_BirthDate(String memberInfo_BirthDate) {
        this.memberInfo_BirthDate = memberInfo_BirthDate;
    }

    public void setMemberInfo_Id(String memberInfo_Id) {
        this.memberInfo_Id = memberInfo_Id;
    }

    public void setMemberInfo_Name(String memberInfo_Name) {
        this.memberInfo_Name = memberInfo_Name;
    }

    public void setMemberInfo_Pacemaker(String memberInfo_Pacemaker) {
        this.memberInfo_Pacemaker = memberInfo_Pacemaker;
    }

    public void setMemberInfo_Race(String memberInfo_Race) {
        this.memberInfo_Race = memberInfo_Race;
    }

    public void setMemberInfo_Sex(String memberInfo_Sex) {
        this.memberInfo_Sex = memberInfo_Sex;
    }

    public void setParsingInfo_AvgHeartRate(String parsingInfo_AvgHeartRate) {
        this.parsingInfo_AvgHeartRate = parsingInfo_AvgHeartRate;
    }

    public void setParsingInfo_HeartRate(String parsingInfo_HeartRate) {
        this.parsingInfo_HeartRate = parsingInfo_HeartRate;
    }

    public void setParsingInfo_PRInt(String parsingInfo_PRInt) {
        this.parsingInfo_PRInt = parsingInfo_PRInt;
    }

    public void setParsingInfo_PRTAxis(String parsingInfo_PRTAxis) {
        this.parsingInfo_PRTAxis = parsingInfo_PRTAxis;
    }

    public void setParsingInfo_QRSInt(String parsingInfo_QRSInt) {
        this.parsingInfo_QRSInt = parsingInfo_QRSInt;
    }

    public void setParsingInfo_QTCInt(String parsingInfo_QTCInt) {
        this.parsingInfo_QTCInt = parsingInfo_QTCInt;
    }

    public void setParsingInfo_QTInt(String parsingInfo_QTInt) {
        this.parsingInfo_QTInt = parsingInfo_QTInt;
    }

    public void setWaveform_GatherTimeEnd(String waveform_GatherTimeEnd) {
        this.waveform_GatherTimeEnd = waveform_GatherTimeEnd;
    }

    public void setWaveform_GatherTimeStart(String waveform_GatherTimeStart) {
        this.waveform_GatherTimeStart = waveform_GatherTimeStart;
    }

    public void setWaveform_LeadNames(String waveform_LeadNames) {
        this.waveform_LeadNames = waveform_LeadNames;
    }

    public void setWaveform_LeadOrderType(String waveform_LeadOrderType) {
        this.waveform_LeadOrderType = waveform_LeadOrderType;
    }

    public void setWaveform_LeadStorageType(String waveform_LeadStorageType) {
        this.waveform_LeadStorageType = waveform_LeadStorageType;
    }

    public void setWaveform_LeadType(String waveform_LeadType) {
        this.waveform_LeadType = waveform_LeadType;
    }

    public void setWaveform_SamplingFreq(String waveform_SamplingFreq) {
        this.waveform_SamplingFreq = waveform_SamplingFreq;
    }

    public void setWaveform_SamplingGain(String waveform_SamplingGain) {
        this.waveform_SamplingGain = waveform_SamplingGain;
    }

    public void setWaveform_StorageLeadCount(String waveform_StorageLeadCount) {
        this.waveform_StorageLeadCount = waveform_StorageLeadCount;
    }

    /**
     * Returns the last value passed to setFileInfo_BinFileMD5, or null if it was never called.
     */
    public String getFileInfo_BinFileMD5() {
        return fileInfo_BinFileMD5;
    }
}
