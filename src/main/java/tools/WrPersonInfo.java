/*
 * Holds one person's details and checks each value with the matching ValidateSourceInfo rule
 * before storing it. Every setter declares WrValidPersonInfoException, and a rejected value throws
 * it before the assignment, so the field keeps its earlier value. The pacemaker flag starts at -1,
 * and the other fields start as null until they are set.
 */
package tools;

import java.io.Serializable;

/**
 * Record the personal information
 * 
 */
public class WrPersonInfo implements Serializable {
    
    private String name;
    private String sex;
    private String birthday;
    private String idCard;
    private String phoneNumber;
    private String userId;
    private int pacemaker_ind=-1;

    public String getName() {
        return name;
    }

    public void setName(String name) throws WrValidPersonInfoException {
        if(!ValidateSourceInfo.isValidUserName(name)){
            throw new WrValidPersonInfoException("user name is not correct");
        }
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) throws WrValidPersonInfoException {
        if(!ValidateSourceInfo.isValidSex(sex)){
            throw new WrValidPersonInfoException("sex is not correct");
        }
        // Validation has already ruled out null, so trim is reached only with a string that parsed
        // as 1 or 2.
        this.sex = sex.toString().trim();
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) throws WrValidPersonInfoException {
        // The value must be yyyy-MM-dd and a real calendar date, so 2000-02-29 passes while
        // 2001-02-29 throws.
        if(!ValidateSourceInfo.isValidDate(birthday)){
            throw new WrValidPersonInfoException("birthday is not correct");
        }
        this.birthday = birthday;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) throws WrValidPersonInfoException {
        // Null and empty strings pass the check, so they are stored as given.
        if(!ValidateSourceInfo.isValidUserIdCard(idCard)){
            throw new WrValidPersonInfoException("id card is not correct");
        }
        this.idCard = idCard;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) throws WrValidPersonInfoException {
        if(!ValidateSourceInfo.isValidPhone(phoneNumber)){
            throw new WrValidPersonInfoException("phone number is not correct");
        }
        this.phoneNumber = phoneNumber;
    }
    
    public void setUserId(String userId) throws WrValidPersonInfoException {
        if (!ValidateSourceInfo.isValidUserId(userId)) {
            throw new WrValidPersonInfoException(
                    "user id is not correct");
        }
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
    
    public int getPacemaker_ind() {
        return pacemaker_ind;
    }

    public void setPacemaker_ind(int pacemaker_ind) throws WrValidPersonInfoException {
        // The int is turned into text so it can reuse the string check. That text is never empty,
        // so only -1, 0 and 1 pass.
        if (!ValidateSourceInfo.isValidPaceMaker(pacemaker_ind+"")) {
            throw new WrValidPersonInfoException(
                    "pacemaker_ind id is not correct");
        }
        this.pacemaker_ind = pacemaker_ind;
    }

    @Override
    public String toString() {
        // The id card, user id and pacemaker flag are left out of this text.
        return "name:"+name+",sex:"+sex+",birthday:"+birthday+",phone:"+phoneNumber;
    }
    
    

}
