/*
 * Stores one company row in greenDAO, keyed by CompanyCode, with name, group, image, status,
 * active flag, service type and an Option string. Option packs one setting per character position.
 * Each option getter reads one fixed position and returns its own default when Option is too
 * short. delete, update and refresh go through the DAO attached by __setDaoSession and throw
 * DaoException when none is attached. COMPANY_STATUS_TYPE pairs each status constant with a
 * one-letter code.
 */
package kr.co.telvonix.database.entity;

import de.greenrobot.dao.DaoException;

import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoSession;

/**
 *<pre>
 * 고객사정보
 *</pre>
 * @see EntityBase
 */
public class EntCompanyInfo extends EntityBase
{
    /**
     * Each constant carries a one-letter code that getValue returns.
     */
    public enum COMPANY_STATUS_TYPE{

        WAIT("W"),
        YES("Y"),
        NO("N"),
        OUT("X");

        String value;

        COMPANY_STATUS_TYPE(String value){
            this.value = value;
        }
        public String getValue(){
            return value;
        }
    }

    /**
     * Declared as Boolean, so this can be null as well as true or false.
     */
    private Boolean Active_YN;
    private String CompanyCode;
    private String CompnayGroupCode;
    private String CompanyName;
    private String ConpanyImage;
    private String CompanyStatus;
    private String Option;
    private String SvcType;

    private transient DaoSession daoSession;
    private transient DaoCompanyInfo myDao;

    public EntCompanyInfo() {
    }

    public EntCompanyInfo(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public EntCompanyInfo(String CompanyCode, String CompnayGroupCode, String CompanyName, String ConpanyImage, String CompanyStatus, Boolean Active_YN, String Option, String SvcType) {
        this.CompanyCode = CompanyCode;
        this.CompnayGroupCode = CompnayGroupCode;
        this.CompanyName = CompanyName;
        this.ConpanyImage = ConpanyImage;
        this.CompanyStatus = CompanyStatus;
        this.Active_YN = Active_YN;
        this.Option = Option;
        this.SvcType = SvcType;
    }

    /**
     *  called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes the three entity operations below throw.
        myDao = daoSession != null ? daoSession.getDaoCompanyInfo() : null;
    }

    public String getCompanyCode()
    {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode)
    {
        this.CompanyCode = CompanyCode;
    }

    public String getCompnayGroupCode()
    {
        return CompnayGroupCode;
    }

    public void setCompnayGroupCode(String CompnayGroupCode)
    {
        this.CompnayGroupCode = CompnayGroupCode;
    }

    public String getCompanyName()
    {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName)
    {
        this.CompanyName = CompanyName;
    }

    public String getConpanyImage()
    {
        return ConpanyImage;
    }

    public void setConpanyImage(String ConpanyImage)
    {
        this.ConpanyImage = ConpanyImage;
    }

    public String getCompanyStatus()
    {
        return CompanyStatus;
    }

    public void setCompanyStatus(String CompanyStatus)
    {
        this.CompanyStatus = CompanyStatus;
    }

    public Boolean getActive_YN()
    {
        return Active_YN;
    }

    public void setActive_YN(Boolean Active_YN)
    {
        this.Active_YN = Active_YN;
    }

    public String getOption()
    {
        return Option;
    }

    public void setOption(String Option)
    {
        this.Option = Option;
    }

    public String getSvcType() {
        return SvcType;
    }

    public void setSvcType(String svcType) {
        SvcType = svcType;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String toString() {
        // Includes daoSession and myDao, so their own toString output is part of the result.
        return "EntCompanyInfo{" +
                "Active_YN=" + Active_YN +
                ", CompanyCode='" + CompanyCode + '\'' +
                ", CompnayGroupCode='" + CompnayGroupCode + '\'' +
                ", CompanyName='" + CompanyName + '\'' +
                ", ConpanyImage='" + ConpanyImage + '\'' +
                ", CompanyStatus='" + CompanyStatus + '\'' +
                ", Option='" + Option + '\'' +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    // Option 문자열의 각 자리가 하나의 설정값이다

    public String getGroupOpenOption(){
        // Every option getter calls getOption() and requires Option to be non-null. This one reads
        // index 0, so with Option "NYA" it returns "N", and with an empty Option it returns the
        // default "Y".
        if (getOption().length() > 0){
            if(getOption().substring(0,1).isEmpty()){
                return "Y";
            }else {
                return getOption().substring(0,1);
            }
        }else {
            return "Y";
        }
    }

    // 저장된 값으로만 사용할것
    // Y:통화가능, N:통화불가능
    public String getPhoneOpenOption(){
        // Reads index 1; "NYA" gives "Y", while "N" alone is too short and gives the default "N".
        if (getOption().length() > 1){
            if(getOption().substring(1,2).isEmpty()){
                return "N";
            }else {
                return getOption().substring(1,2);
            }
        }else {
            return "N";
        }
    }

    // 저장된 값으로만 사용할것
    // A:후불, B:선불, X:관리안함(ALL Open)
    public String getPaymentOpenOption(){
        // Reads index 2; "NYA" gives "A", and "NY" gives the default "N".
        if (getOption().length() > 2){
            if(getOption().substring(2,3).isEmpty()){
                return "N";
            }else {
                return getOption().substring(2,3);
            }
        }else {
            return "N";
        }
    }

    // Y:무제한, N:제한
    public String getPaymentAllOpenOption(){
        // Reads index 3; Option needs at least four characters, or the default "Y" is returned.
        if (getOption().length() > 3){
            if(getOption().substring(3,4).isEmpty()){
                return "Y";
            }else {
                return getOption().substring(3,4);
            }
        }else {
            return "Y";
        }
    }

    // Y:전체직원 조회, N:자신만
    public String getEmployeeOpenOption(){
        // Reads index 4, with default "Y" when Option has five or fewer characters... more
        // precisely, when it has fewer than five.
        if (getOption().length() > 4){
            if(getOption().substring(4,5).isEmpty()){
                return "Y";
            }else {
                return getOption().substring(4,5);
            }
        }else {
            return "Y";
        }
    }

    /**
     * Reads index 5, with default "Y" when Option has fewer than six characters.
     */
    public String getExamAverageOption(){
        if (getOption().length() > 5){
            if(getOption().substring(5,6).isEmpty()){
                return "Y";
            }else {
                return getOption().substring(5,6);
            }
        }else {
            return "Y";
        }
    }

    /**
     * Reads index 6, with default "Y" when Option has fewer than seven characters.
     */
    public String getExamOrderOption(){
        if (getOption().length() > 6){
            if(getOption().substring(6,7).isEmpty()){
                return "Y";
            }else {
                return getOption().substring(6,7);
            }
        }else {
            return "Y";
        }
    }

    // Academy 처음진입시 설정값
    // 설정값은 Y/N 이고 Y가 기본값
    public String getAcaOpenOption(){
        // Reads index 7, with default "Y" when Option has fewer than eight characters.
        if (getOption().length() > 7){
            if(getOption().substring(7,8).isEmpty()){
                return "Y";
            }else {
                return getOption().substring(7,8);
            }
        }else {
            return "Y";
        }
    }

    // 강제 분반
    // Y:사용, N: 미사용
    // default : N
    public String getAcaTreeOption(){
        // Reads index 8, with default "N" when Option has fewer than nine characters.
        if (getOption().length() > 8){
            if(getOption().substring(8,9).isEmpty()){
                return "N";
            }else {
                return getOption().substring(8,9);
            }
        }else {
            return "N";
        }
    }

    // 아카데미 작업장 모니터 시간설정 및 순응도 탭 관련
    // Y:사용, N: 미사용
    // default : N
    public String getAcaBusyOption(){
        // Reads index 9, with default "N" when Option has fewer than ten characters.
        if (getOption().length() > 9){
            if(getOption().substring(9,10).isEmpty()){
                return "N";
            }else {
                return getOption().substring(9,10);
            }
        }else {
            return "N";
        }
    }

    /**
     * Positions 10 through 13 use only the length test. This one returns the character at index
     * 10, or "N" when Option has ten or fewer characters.
     */
    public String getAcaForceBusyOption(){
        if (getOption().length() > 10){
            return getOption().substring(10,11);
        }else {
            return "N";
        }
    }
    /**
     * Returns the character at index 11, or "N" when Option has fewer than twelve characters.
     */
    public String getAcaVODOption(){
        if (getOption().length() > 11){
            return getOption().substring(11,12);
        }else {
            return "N";
        }
    }
    /**
     * Returns the character at index 12, or "N" when Option has fewer than thirteen characters.
     */
    public String getAcaLIVEOption(){
        if (getOption().length() > 12){
            return getOption().substring(12,13);
        }else {
            return "N";
        }
    }
    /**
     * Returns the character at index 13, or "N" when Option has fewer than fourteen characters.
     */
    public String getAcaMobileTestOption(){
        if (getOption().length() > 13){
            return getOption().substring(13,14);
        }else {
            return "N";
        }
    }
}
