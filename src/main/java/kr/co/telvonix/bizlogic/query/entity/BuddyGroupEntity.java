package kr.co.telvonix.bizlogic.query.entity;

import java.util.List;

/**
 * One row of the buddy/group list. list_type says which kind of row it is, and childList holds the
 * rows of type T under this group.
 */
public class BuddyGroupEntity<T> {

    public enum LIST_TYPE {
        SEARCH,         // 사용자 검색 List
        BUDDY,          // 생성그룹/임시그룹/즐겨찾기 버디 정보
        GROUP,          // 그룹 헤더 정보
        ME,             // 나
        FAV,            // 즐겨찾기 그룹 UI표시를 위한 구분자 (즐겨찾기 사용자 그룹정보 구분자)
        GROUP_USER,     // 조직그룹 사용자 구분자 (조직원 펼치기 사용)
        SERVICE         // 서비스 구분자
    }

    /**
     * Stays null until setList_type is called, so callers that switch on it must set it first.
     */
    private LIST_TYPE list_type;

    private Long GROUP_SEQ;
    private String GROUP_NAME;
    /**
     * No list is created here; getChildList returns null until setChildList is called.
     */
    private List<T> childList;

    public List<T> getChildList() {
        return childList;
    }
    public void setChildList(List<T> childList) {
        this.childList = childList;
    }

    public Long getGROUP_SEQ() {
        return GROUP_SEQ;
    }
    public void setGROUP_SEQ(Long GROUP_SEQ) {
        this.GROUP_SEQ = GROUP_SEQ;
    }

    public String getGROUP_NAME() {
        return GROUP_NAME;
    }
    public void setGROUP_NAME(String GROUP_NAME) {
        this.GROUP_NAME = GROUP_NAME;
    }

    public LIST_TYPE getList_type() {
        return list_type;
    }
    public void setList_type(LIST_TYPE list_type) {
        this.list_type = list_type;
    }
}
