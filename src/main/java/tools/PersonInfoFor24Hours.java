/*
 * Holds the values that send24HourCmdToDevice packs into the 20-byte holter payload; it only
 * stores them and checks no ranges.
 */
package tools;

/**
 * Payload of the holter (24-hour) start command: name, birth date (year since 1900), sex (1 male,
 * else 0) and the current time (year since 1980, month 1..12).
 */
public class PersonInfoFor24Hours {
    /**
     * Only the first 10 bytes of its GBK encoding are sent; a shorter name is padded with zero
     * bytes.
     */
    private String name;
    private byte sex;
    /**
     * Year minus 1900 in one signed byte: values above 127 read as negative in Java but go out as
     * the same unsigned bit pattern.
     */
    private byte birthYear;
    private byte birthMonth;
    private byte birthDay;
    /**
     * Year minus 1980, stored like birthYear; the caller computes the offset before setting it.
     */
    private byte year;
    private byte month;
    private byte day;
    private byte hour;
    private byte minute;
    private byte second;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public byte getSex() { return sex; }
    public void setSex(byte sex) { this.sex = sex; }
    public byte getBirthYear() { return birthYear; }
    public void setBirthYear(byte birthYear) { this.birthYear = birthYear; }
    public byte getBirthMonth() { return birthMonth; }
    public void setBirthMonth(byte birthMonth) { this.birthMonth = birthMonth; }
    public byte getBirthDay() { return birthDay; }
    public void setBirthDay(byte birthDay) { this.birthDay = birthDay; }
    public byte getYear() { return year; }
    public void setYear(byte year) { this.year = year; }
    public byte getMonth() { return month; }
    public void setMonth(byte month) { this.month = month; }
    public byte getDay() { return day; }
    public void setDay(byte day) { this.day = day; }
    public byte getHour() { return hour; }
    public void setHour(byte hour) { this.hour = hour; }
    public byte getMinute() { return minute; }
    public void setMinute(byte minute) { this.minute = minute; }
    public byte getSecond() { return second; }
    public void setSecond(byte second) { this.second = second; }
}
