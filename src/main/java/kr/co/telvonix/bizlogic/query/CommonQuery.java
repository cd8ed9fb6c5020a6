/*
 * Answers contact-list questions for one company and one viewing user by reading the local
 * greenDAO database. It tells whether another user shares a visible group with the viewer, lists
 * the visible groups with their members, and builds a flat list of chat partners. All four public
 * methods start from the same group-visibility filter, built from the company's open options and
 * the viewer's employee and admin flags. They then match joined group-user rows to user rows
 * loaded by the key companyCode + EntityUtil.DELIMITER + userSeq. Groups of type "-1" need extra
 * handling: when the company's tree-only-me setting is on, the viewer is not an admin and
 * AcaTreeOption is "Y", their members are replaced by users who share a tree GroupSeq with the
 * viewer. The only mutable shared state is a lazily built, parameterised query that isMyGroup
 * reuses.
 */
package kr.co.telvonix.bizlogic.query;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.telvonix.bizlogic.comparator.GroupNameComparator;
import kr.co.telvonix.bizlogic.comparator.UserNameComparator;
import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.DaoGroupInfo;
import kr.co.telvonix.database.DataAccessObject.DaoGroupUser;
import kr.co.telvonix.database.DataAccessObject.DaoTreeUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntGroupInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntTreeUser;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;

/**
 * Holds only static methods; apart from profileInfoQuery, each call builds its own query builders
 * and reads the current database rows.
 */
public class CommonQuery {

    private static final String LOG_TAG = CommonQuery.class.getSimpleName();
    /**
     * Built once and then shared by every later call; parameters 0 (user), 2 and 5 (company) and 4
     * (group) are bound per call.
     */
    private static Query<EntUserSubInfo> profileInfoQuery;

    /**
     * Returns true when userSeq is an active, joined member of at least one group the viewer may
     * see, checking the groups one by one and stopping at the first hit. For a "-1" group under
     * the tree-only-me rule, membership is judged instead by whether userSeq is an active tree
     * peer of the viewer. A viewer with no visible groups gets false.
     */
    public static boolean isMyGroup(EntCompanyInfo pEntComInfo, EntUserSubInfo EntUserSubInfo, long userSeq) {
        EntUserSubInfo groupUserData = null;
        // Built only on the first call; the eq(null) conditions for UserSeq and GroupSeq are
        // placeholders that setParameter fills in, and the company code captured here is rebound
        // on every call.
        if (profileInfoQuery == null) {
            QueryBuilder queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(pEntComInfo.getCompanyCode()));
            // The join keeps a user row only if a group-user row for the same user seq has JoinYN
            // true, is in the bound group and is in the bound company, so unique() yields the user
            // only when they joined that group.
            queryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntGroupUser.class, DaoGroupUser.Properties.UserSeq).where(DaoGroupUser.Properties.JoinYN.eq(true))
                    .where(DaoGroupUser.Properties.GroupSeq.eq(null))
                    .where(DaoGroupUser.Properties.CompanyCode.eq(pEntComInfo.getCompanyCode()));
            profileInfoQuery = queryBuilder.build();
        }

        // Visibility filter repeated in the other three methods: groups must be active, then the
        // type conditions below narrow the list by company options and viewer flags.
        QueryBuilder<EntGroupInfo> builder = DatabaseManager.getDao().getDaoGroupInfo().queryBuilder();
        builder.where(DaoGroupInfo.Properties.ActiveYN.eq(true));
        // Example: with GroupOpenOption "N" a non-employee viewer sees only type "0"; an employee
        // who is not admin loses types "1" and "2", and also "-1" when EmployeeOpenOption is "N";
        // an employee admin keeps every type.
        if (pEntComInfo.getGroupOpenOption().equals("N")) {
            if (!EntUserSubInfo.getEmployee_YN()) {
                builder.where(DaoGroupInfo.Properties.GroupType.eq("0"));
            } else {
                if (!EntUserSubInfo.getAdmin_YN()) {
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("1"));
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("2"));
                    if (pEntComInfo.getEmployeeOpenOption().equals("N")) {
                        builder.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
                    }
                }
            }
        } else {
            // With groups open, the only viewer who loses anything is a non-admin in a company
            // whose EmployeeOpenOption is "N", and that viewer loses the "-1" groups.
            if (!EntUserSubInfo.getAdmin_YN()) {
                if (pEntComInfo.getEmployeeOpenOption().equals("N")) {
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
                }
            }
        }
        // A group matches if it carries this company's code or an empty company code, so groups
        // stored without a code are visible to every company.
        builder.whereOr(DaoGroupInfo.Properties.CompanyCode.eq(pEntComInfo.getCompanyCode()), DaoGroupInfo.Properties.CompanyCode.eq(""));
        ArrayList<EntGroupInfo> groupInfos = new ArrayList<EntGroupInfo>();
        // If list() returns a List that is not an ArrayList, the cast fails, the exception is
        // swallowed and the loop below sees the empty list created above.
        try {
            groupInfos = (ArrayList<EntGroupInfo>) builder.list();
        } catch (ClassCastException e) {
        }

        // parameter 0 is the user seq, 2 and 5 the company, parameter 4 the group seq of the joined group user
        profileInfoQuery.setParameter(0, userSeq);
        profileInfoQuery.setParameter(2, pEntComInfo.getCompanyCode());
        profileInfoQuery.setParameter(5, pEntComInfo.getCompanyCode());

        // Groups are checked in query order; the first one that proves membership ends the method.
        for (EntGroupInfo groupInfo : groupInfos) {
            if (groupInfo.getGroupType().equals("-1")) {
                
                LogUtil.e(LOG_TAG, "관리자 여부 = {} , 내 그룹만 보이기 옵션 = {} ", EntUserSubInfo.getAdmin_YN(), AppConfigStorage.getInstance().isAcaTreeOnlyMe(pEntComInfo.getCompanyCode()));
                
                // Tree-only-me rule: the cached group lookup is not run for this group; instead
                // the viewer's own tree rows are read, and every other user in the same tree
                // GroupSeq is collected as a peer.
                if (AppConfigStorage.getInstance().isAcaTreeOnlyMe(pEntComInfo.getCompanyCode())
                        && !EntUserSubInfo.getAdmin_YN()
                        && pEntComInfo.getAcaTreeOption().equals("Y")) {
                    List<EntTreeUser> currentTreeUser = new ArrayList<EntTreeUser>();
                    // May return several rows, each giving one tree GroupSeq the viewer belongs
                    // to.
                    QueryBuilder<EntTreeUser> treeQueryBuilder = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                    treeQueryBuilder.where(DaoTreeUser.Properties.CompanyCode.eq(pEntComInfo.getCompanyCode()));
                    treeQueryBuilder.where(DaoTreeUser.Properties.UserSeq.eq(EntUserSubInfo.getUserSeq()));
                    currentTreeUser = treeQueryBuilder.list();

                    List<EntTreeUser> childTreeUser = new ArrayList<EntTreeUser>();
                    for (EntTreeUser myTreeUser : currentTreeUser) {
                        QueryBuilder<EntTreeUser> treeQueryBuilder2 = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                        treeQueryBuilder2.where(DaoTreeUser.Properties.CompanyCode.eq(pEntComInfo.getCompanyCode()));
                        // Excludes the viewer's own row, so only other users sharing the GroupSeq
                        // become peers; peers from several GroupSeqs are appended together and may
                        // repeat.
                        treeQueryBuilder2.where(DaoTreeUser.Properties.UserSeq.notEq(myTreeUser.getUserSeq()));
                        treeQueryBuilder2.where(DaoTreeUser.Properties.GroupSeq.eq(myTreeUser.getGroupSeq()));
                        childTreeUser.addAll(treeQueryBuilder2.list());
                    }

                    if (childTreeUser.size() > 0) {
                        for (EntTreeUser entTreeUser : childTreeUser) {
                            EntUserSubInfo treeUserInfo = entTreeUser.getEntUserSubInfo();
                            // A peer counts only if it resolves to a user row that is active and
                            // has a seq equal to userSeq. Example: the viewer is in tree group 7
                            // with users 12 and 15, and userSeq is 15, so the result is true.
                            if (treeUserInfo != null && treeUserInfo.getUserSeq() == userSeq && treeUserInfo.getActive_YN()) {
                                LogUtil.e(LOG_TAG, "내 조직도 내에 같은 그룹에 속해 있다.");
                                return true;
                            }
                        }
                    }
                } else {
                    // Fills the group slot of the cached join query; unique() returns the matching
                    // user, or null when userSeq has not joined this group.
                    profileInfoQuery.setParameter(4, groupInfo.getGroupSeq());
                    groupUserData = profileInfoQuery.unique();
                }
            } else {
                profileInfoQuery.setParameter(4, groupInfo.getGroupSeq());
                groupUserData = profileInfoQuery.unique();
            }

            // A member who is inactive does not count, and the loop moves on to the next group.
            if (groupUserData != null && groupUserData.getActive_YN()) {
                return true;
            }
        }
        // Reached when no visible group matched, including when the group query returned nothing.
        return false;
    }



    /**
     * Builds the grouped contact list for the viewer. Each visible group becomes a
     * BuddyGroupEntity whose children are its active members, sorted by name, with the viewer left
     * out. A type "0" group also receives student placeholders from app config and is placed
     * first, plain groups follow in name order, and the "-1" group is appended last. Returns an
     * empty list when no group is visible.
     */
    public static List<BuddyGroupEntity> getBuddyGroupModelList(EntCompanyInfo entCompanyInfo, EntUserSubInfo EntUserSubInfo) {
        List<BuddyGroupEntity> value = new ArrayList<BuddyGroupEntity>();
        QueryBuilder<EntGroupInfo> builder = DatabaseManager.getDao().getDaoGroupInfo().queryBuilder();
        builder.where(DaoGroupInfo.Properties.ActiveYN.eq(true));

        // Same visibility rules as isMyGroup; the rows are ordered by GroupName in the query and
        // sorted again in memory with GroupNameComparator.
        if (entCompanyInfo.getGroupOpenOption().equals("N")) {
            if (!EntUserSubInfo.getEmployee_YN()) {
                builder.where(DaoGroupInfo.Properties.GroupType.eq("0"));
            } else {
                if (!EntUserSubInfo.getAdmin_YN()) {
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("1"));
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("2"));
                    if (entCompanyInfo.getEmployeeOpenOption().equals("N")) {
                        builder.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
                    }
                }
            }
        } else {
            if (!EntUserSubInfo.getAdmin_YN()) {
                if (entCompanyInfo.getEmployeeOpenOption().equals("N")) {
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
                }
            }
        }
        builder.whereOr(DaoGroupInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()), DaoGroupInfo.Properties.CompanyCode.eq(""));
        builder.orderAsc(DaoGroupInfo.Properties.GroupName);


        // Returns early with an empty list when no group is visible; the query runs a second time
        // on the next line to fetch the rows.
        if(builder.list().size()<=0)
            return value;

        ArrayList<EntGroupInfo> entGroupInfos = (ArrayList<EntGroupInfo>) builder.list();
        Collections.sort(entGroupInfos, new GroupNameComparator());

        // Holds every joined group-user row of the company except the viewer's own. It is fetched
        // once and scanned for each group below, so the viewer never appears as a member.
        QueryBuilder<EntGroupUser> groupUserQueryBuilder = DatabaseManager.getDao().getDaoGroupUser().queryBuilder();
        groupUserQueryBuilder.where(DaoGroupUser.Properties.JoinYN.eq(true));
        groupUserQueryBuilder.where(DaoGroupUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
        groupUserQueryBuilder.where(DaoGroupUser.Properties.UserSeq.notEq(EntUserSubInfo.getUserSeq()));
        groupUserQueryBuilder.orderAsc(DaoGroupUser.Properties.GroupSeq);

        List<EntGroupUser> groupUsers = groupUserQueryBuilder.list();

        // staffGroup and treeStaffGroup live outside the loop and are placed at the front and back
        // of the result once every group is processed; each keeps whichever qualifying group was
        // assigned to it last.
        if (groupUsers != null) {
            BuddyGroupEntity staffGroup = null;
            BuddyGroupEntity treeStaffGroup = null;
            for (EntGroupInfo entGroupInfo : entGroupInfos) {
                List<EntUserSubInfo> groupUserInfos = new ArrayList<EntUserSubInfo>();
                for (EntGroupUser entGroupUser : groupUsers) {
                    // Nested scan: for G groups and U group-user rows this makes G × U comparisons
                    // and loads one user row per match.
                    if (entGroupInfo.getGroupSeq().longValue() == entGroupUser.getGroupSeq()) {
                        // The user key is company code, EntityUtil.DELIMITER and user seq joined
                        // into one string; a member with no user row is skipped.
                        EntUserSubInfo userInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(entGroupUser.getCompanyCode() + EntityUtil.DELIMITER + entGroupUser.getUserSeq());

                        if (userInfo != null) {
                            // members with role below 40 are shown only in groups of type "0" and "-1"
                            // to a viewer below role 40, and not in group "-1" to a viewer of role 40 or more
                            if (Integer.parseInt(EntUserSubInfo.getRole()) < 40) {
                                if (entGroupInfo.getGroupType().equals("0") || entGroupInfo.getGroupType().equals("-1")) {

                                } else {
                                    // Example: for a viewer with role "30" in a group of type "2",
                                    // a member with role "20" is skipped and a member with role
                                    // "40" is kept. Integer.parseInt throws NumberFormatException
                                    // if either role is not a whole number.
                                    if (Integer.parseInt(userInfo.getRole()) < 40) {
                                        continue;
                                    }
                                }
                            } else {
                                // Example: for a viewer with role "50" in a "-1" group, a member
                                // with role "30" is skipped and one with role "40" is kept; other
                                // group types keep every role.
                                if (entGroupInfo.getGroupType().equals("-1") && Integer.parseInt(userInfo.getRole()) < 40) {
                                    continue;
                                }
                            }
                            // Only active users are added, and contains() drops a user that
                            // appears in more than one row for this group.
                            if (userInfo.getActive_YN() && !groupUserInfos.contains(userInfo)) {
                                groupUserInfos.add(userInfo);
                            }
                        }
                    }
                }

                // Sorting happens before the placeholders below are appended, so students follow
                // the name-ordered members in insertion order.
                Collections.sort(groupUserInfos, new UserNameComparator());

                if (entGroupInfo.getGroupType().equals("0")) {
                    List<EntUserSubInfo> studentUserInfos = new ArrayList<EntUserSubInfo>();
                    // Student records come from app config storage for this company, not from
                    // group-user rows; each one is looked up in the user table by its mid.
                    List<HttpRegisterUserInfo.StudentInfo> acaUserInfoList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(entCompanyInfo.getCompanyCode());

                    for (HttpRegisterUserInfo.StudentInfo pNmsUserInfo : acaUserInfoList) {
                        EntUserSubInfo studentInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(entCompanyInfo.getCompanyCode() + EntityUtil.DELIMITER + pNmsUserInfo.getMid());
                        // A student already present in the user table is not added here. Each
                        // unknown student becomes a placeholder with user seq 0, role "30", the
                        // student id as email and a fixed rank string; it is active, with the
                        // employee, front and admin flags off.
                        if (studentInfo == null) {
                            studentInfo = new EntUserSubInfo();
                            studentInfo.setCompanyCode(entCompanyInfo.getCompanyCode());
                            studentInfo.setUserSeq(0L);
                            studentInfo.setUserName(pNmsUserInfo.getName());
                            studentInfo.setRank("학생");
                            studentInfo.setRole("30");
                            studentInfo.setEmail(pNmsUserInfo.getStudentid());
                            studentInfo.setActive_YN(true);
                            studentInfo.setHp_Number("");
                            studentInfo.setUserInitial("");
                            studentInfo.setEmployee_YN(false);
                            studentInfo.setFront_YN(false);
                            studentInfo.setAdmin_YN(false);
                            studentInfo.setStatus_Code("Y");
                            groupUserInfos.add(studentInfo);
                        }
                    }
                    // A type "0" group becomes staffGroup only when it has members or
                    // placeholders; it is not added to value inside the loop but inserted at index
                    // 0 afterwards.
                    if (groupUserInfos.size() > 0) {
                        staffGroup = new BuddyGroupEntity();
                        staffGroup.setGROUP_SEQ(entGroupInfo.getGroupSeq());
                        staffGroup.setGROUP_NAME(entGroupInfo.getGroupName());
                        staffGroup.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                        staffGroup.setChildList(groupUserInfos);

                    }
                    
                } else if (entGroupInfo.getGroupType().equals("0") || entGroupInfo.getGroupType().equals("-1")) {
                    // A "-1" group with no visible members is skipped entirely, even if tree peers
                    // would exist.
                    if (entGroupInfo.getGroupType().equals("-1")) {
                        if (groupUserInfos.size() > 0) {
                            // Under the tree-only-me rule the group's own members are replaced by
                            // the viewer's active tree peers, with duplicates removed by
                            // contains(); if no peer is found, treeStaffGroup keeps its previous
                            // value.
                            if (AppConfigStorage.getInstance().isAcaTreeOnlyMe(entCompanyInfo.getCompanyCode())
                                    && !EntUserSubInfo.getAdmin_YN()
                                    && entCompanyInfo.getAcaTreeOption().equals("Y")) {
                                List<EntTreeUser> currentTreeUser = new ArrayList<EntTreeUser>();
                                List<EntUserSubInfo> childTreeUserInfo = new ArrayList<EntUserSubInfo>();
                                List<EntTreeUser> childTreeUser = new ArrayList<EntTreeUser>();
                                QueryBuilder<EntTreeUser> treeQueryBuilder = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                                treeQueryBuilder.where(DaoTreeUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
                                treeQueryBuilder.where(DaoTreeUser.Properties.UserSeq.eq(EntUserSubInfo.getUserSeq()));
                                currentTreeUser = treeQueryBuilder.list();
                                for (EntTreeUser myTreeUser : currentTreeUser) {
                                    QueryBuilder<EntTreeUser> treeQueryBuilder2 = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                                    treeQueryBuilder2.where(DaoTreeUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
                                    treeQueryBuilder2.where(DaoTreeUser.Properties.UserSeq.notEq(myTreeUser.getUserSeq()));
                                    treeQueryBuilder2.where(DaoTreeUser.Properties.GroupSeq.eq(myTreeUser.getGroupSeq()));
                                    // childTreeUser is replaced for each of the viewer's tree
                                    // rows, while childTreeUserInfo accumulates across all of
                                    // them.
                                    childTreeUser = treeQueryBuilder2.list();
                                    if (childTreeUser.size() > 0) {
                                        for (EntTreeUser entTreeUser : childTreeUser) {
                                            EntUserSubInfo treeUserInfo = entTreeUser.getEntUserSubInfo();
                                            if (treeUserInfo != null) {
                                                if (!childTreeUserInfo.contains(treeUserInfo) && treeUserInfo.getActive_YN()) {
                                                    childTreeUserInfo.add(treeUserInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (childTreeUserInfo.size() > 0) {
                                    treeStaffGroup = new BuddyGroupEntity();
                                    treeStaffGroup.setGROUP_SEQ(entGroupInfo.getGroupSeq());
                                    treeStaffGroup.setGROUP_NAME(entGroupInfo.getGroupName());
                                    treeStaffGroup.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                                    treeStaffGroup.setChildList(childTreeUserInfo);
                                }
                            } else {
                                // Without the rule, the whole filtered member list becomes the
                                // "-1" entry.
                                treeStaffGroup = new BuddyGroupEntity();
                                treeStaffGroup.setGROUP_SEQ(entGroupInfo.getGroupSeq());
                                treeStaffGroup.setGROUP_NAME(entGroupInfo.getGroupName());
                                treeStaffGroup.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                                treeStaffGroup.setChildList(groupUserInfos);
                            }
                        }
                    }
                } else {
                    // Every other group type goes straight into value, in the name order of
                    // entGroupInfos, and only when it has at least one member.
                    if (groupUserInfos.size() > 0) {
                        BuddyGroupEntity group = new BuddyGroupEntity();
                        group.setGROUP_SEQ(entGroupInfo.getGroupSeq());
                        group.setGROUP_NAME(entGroupInfo.getGroupName());
                        group.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                        group.setChildList(groupUserInfos);
                        value.add(group);
                    }
                }
            }
            
            // Both branches end with staffGroup at index 0, because inserting at 0 into an empty
            // list is the same as appending.
            if (staffGroup != null) {
                if (value.size() > 0) {
                    value.add(0, staffGroup);
                } else {
                    value.add(staffGroup);
                }
            }
            
            // The "-1" entry is appended after every plain group.
            if (treeStaffGroup != null) {
                value.add(treeStaffGroup);
            }
        }
        return value;
    }



    /**
     * Builds the same grouped list as getBuddyGroupModelList, with the same visibility, role and
     * tree rules, but without student placeholders. A type "0" group therefore appears only when
     * it has real active members. An empty visible-group list produces an empty result through the
     * loop, with no early return.
     */
    public static List<BuddyGroupEntity> getChatGroupModelList(EntCompanyInfo entCompanyInfo, EntUserSubInfo EntUserSubInfo) {
        List<BuddyGroupEntity> value = new ArrayList<BuddyGroupEntity>();

        QueryBuilder<EntGroupInfo> builder = DatabaseManager.getDao().getDaoGroupInfo().queryBuilder();

        builder = DatabaseManager.getDao().getDaoGroupInfo().queryBuilder();
        builder.where(DaoGroupInfo.Properties.ActiveYN.eq(true));

        if (entCompanyInfo.getGroupOpenOption().equals("N")) {
            if (!EntUserSubInfo.getEmployee_YN()) {
                builder.where(DaoGroupInfo.Properties.GroupType.eq("0"));
            } else {
                if (!EntUserSubInfo.getAdmin_YN()) {
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("1"));
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("2"));
                    if (entCompanyInfo.getEmployeeOpenOption().equals("N")) {
                        builder.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
                    }
                }
            }
        } else {
            if (!EntUserSubInfo.getAdmin_YN()) {
                if (entCompanyInfo.getEmployeeOpenOption().equals("N")) {
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
                }
            }
        }
        builder.whereOr(DaoGroupInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()), DaoGroupInfo.Properties.CompanyCode.eq(""));
        builder.orderAsc(DaoGroupInfo.Properties.GroupName);

        // If the result is a List that is not an ArrayList, entGroupInfos stays empty and the
        // method returns an empty list.
        ArrayList<EntGroupInfo> entGroupInfos = new ArrayList<EntGroupInfo>();
        try {
            entGroupInfos = (ArrayList<EntGroupInfo>) builder.list();
        } catch (ClassCastException e) {
        }

        Collections.sort(entGroupInfos, new GroupNameComparator());


        QueryBuilder<EntGroupUser> groupUserQueryBuilder = DatabaseManager.getDao().getDaoGroupUser().queryBuilder();
        groupUserQueryBuilder.where(DaoGroupUser.Properties.JoinYN.eq(true));

        groupUserQueryBuilder.where(DaoGroupUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
        groupUserQueryBuilder.where(DaoGroupUser.Properties.UserSeq.notEq(EntUserSubInfo.getUserSeq()));

        groupUserQueryBuilder.orderAsc(DaoGroupUser.Properties.GroupSeq);

        List<EntGroupUser> groupUsers = groupUserQueryBuilder.list();

        if (groupUsers != null) {
            // Reused for each plain group added to value; staffGroup and treeStaffGroup are placed
            // at the front and back as in getBuddyGroupModelList.
            BuddyGroupEntity group;

            BuddyGroupEntity staffGroup = null;
            BuddyGroupEntity treeStaffGroup = null;
            for (EntGroupInfo entGroupInfo : entGroupInfos) {

                List<EntUserSubInfo> groupUserInfos = new ArrayList<EntUserSubInfo>();
                for (EntGroupUser entGroupUser : groupUsers) {
                    if (entGroupInfo.getGroupSeq().longValue() == entGroupUser.getGroupSeq()) {
                        EntUserSubInfo userInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(entGroupUser.getCompanyCode() + EntityUtil.DELIMITER + entGroupUser.getUserSeq());

                        if (userInfo != null) {
                            // members with role below 40 are shown only in groups of type "0" and "-1"
                            // to a viewer below role 40, and not in group "-1" to a viewer of role 40 or more
                            if (Integer.parseInt(EntUserSubInfo.getRole()) < 40) {
                                if (entGroupInfo.getGroupType().equals("0") || entGroupInfo.getGroupType().equals("-1")) {

                                } else {
                                    if (Integer.parseInt(userInfo.getRole()) < 40) {
                                        continue;
                                    }
                                }
                            } else {
                                if (entGroupInfo.getGroupType().equals("-1") && Integer.parseInt(userInfo.getRole()) < 40) {
                                    continue;
                                }
                            }
                            if (userInfo.getActive_YN() && !groupUserInfos.contains(userInfo)) {
                                groupUserInfos.add(userInfo);
                            }
                        }
                    }
                }
                Collections.sort(groupUserInfos, new UserNameComparator());

                // Only real members make up the type "0" entry here; no placeholder students are
                // added.
                if (entGroupInfo.getGroupType().equals("0")) {
                    if (groupUserInfos.size() > 0) {
                        staffGroup = new BuddyGroupEntity();
                        staffGroup.setGROUP_SEQ(entGroupInfo.getGroupSeq());
                        staffGroup.setGROUP_NAME(entGroupInfo.getGroupName());
                        staffGroup.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                        staffGroup.setChildList(groupUserInfos);
                        
                    }
                } else if (entGroupInfo.getGroupType().equals("0") || entGroupInfo.getGroupType().equals("-1")) {
                    if (entGroupInfo.getGroupType().equals("-1")) {
                        if (groupUserInfos.size() > 0) {
                            if (AppConfigStorage.getInstance().isAcaTreeOnlyMe(entCompanyInfo.getCompanyCode())
                                    && !EntUserSubInfo.getAdmin_YN()
                                    && entCompanyInfo.getAcaTreeOption().equals("Y")) {
                                List<EntTreeUser> currentTreeUser = new ArrayList<EntTreeUser>();
                                List<EntUserSubInfo> childTreeUserInfo = new ArrayList<EntUserSubInfo>();
                                List<EntTreeUser> childTreeUser = new ArrayList<EntTreeUser>();
                                QueryBuilder<EntTreeUser> treeQueryBuilder = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                                treeQueryBuilder.where(DaoTreeUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
                                treeQueryBuilder.where(DaoTreeUser.Properties.UserSeq.eq(EntUserSubInfo.getUserSeq()));
                                currentTreeUser = treeQueryBuilder.list();
                                for (EntTreeUser myTreeUser : currentTreeUser) {
                                    QueryBuilder<EntTreeUser> treeQueryBuilder2 = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                                    treeQueryBuilder2.where(DaoTreeUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
                                    treeQueryBuilder2.where(DaoTreeUser.Properties.UserSeq.notEq(myTreeUser.getUserSeq()));
                                    treeQueryBuilder2.where(DaoTreeUser.Properties.GroupSeq.eq(myTreeUser.getGroupSeq()));
                                    childTreeUser = treeQueryBuilder2.list();
                                    if (childTreeUser.size() > 0) {
                                        for (EntTreeUser entTreeUser : childTreeUser) {
                                            EntUserSubInfo treeUserInfo = entTreeUser.getEntUserSubInfo();
                                            if (treeUserInfo != null) {
                                                if (!childTreeUserInfo.contains(treeUserInfo) && treeUserInfo.getActive_YN()) {
                                                    childTreeUserInfo.add(treeUserInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (childTreeUserInfo.size() > 0) {
                                    treeStaffGroup = new BuddyGroupEntity();
                                    treeStaffGroup.setGROUP_SEQ(entGroupInfo.getGroupSeq());
                                    treeStaffGroup.setGROUP_NAME(entGroupInfo.getGroupName());
                                    treeStaffGroup.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                                    treeStaffGroup.setChildList(childTreeUserInfo);
                                }
                            } else {
                                treeStaffGroup = new BuddyGroupEntity();
                                treeStaffGroup.setGROUP_SEQ(entGroupInfo.getGroupSeq());
                                treeStaffGroup.setGROUP_NAME(entGroupInfo.getGroupName());
                                treeStaffGroup.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                                treeStaffGroup.setChildList(groupUserInfos);
                            }
                        }
                    }
                } else {
                    if (groupUserInfos.size() > 0) {
                        group = new BuddyGroupEntity();
                        group.setGROUP_SEQ(entGroupInfo.getGroupSeq());
                        group.setGROUP_NAME(entGroupInfo.getGroupName());
                        group.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                        group.setChildList(groupUserInfos);
                        value.add(group);
                    }
                }
            }

            // Result order: the type "0" entry, then plain groups by name, then the "-1" entry.
            if (staffGroup != null) {
                if (value.size() > 0) {
                    value.add(0, staffGroup);
                } else {
                    value.add(staffGroup);
                }
            }

            if (treeStaffGroup != null) {
                value.add(treeStaffGroup);
            }
        }
        return value;
    }

    /**
     * Returns a flat list of active users the viewer can chat with, without duplicates, gathered
     * from every visible group. Unlike the grouped methods it applies no role filter. The order
     * follows the group-name order, and within a group the GroupSeq-ordered group-user rows.
     */
    public static List<EntUserSubInfo> getChatList(EntCompanyInfo entCompanyInfo, EntUserSubInfo EntUserSubInfo) {
        List<EntUserSubInfo> value = new ArrayList<EntUserSubInfo>();
        QueryBuilder<EntGroupInfo> builder = DatabaseManager.getDao().getDaoGroupInfo().queryBuilder();
        builder.where(DaoGroupInfo.Properties.ActiveYN.eq(true));

        if (entCompanyInfo.getGroupOpenOption().equals("N")) {
            if (!EntUserSubInfo.getEmployee_YN()) {
                builder.where(DaoGroupInfo.Properties.GroupType.eq("0"));
            } else {
                if (!EntUserSubInfo.getAdmin_YN()) {
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("1"));
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("2"));
                    if (entCompanyInfo.getEmployeeOpenOption().equals("N")) {
                        builder.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
                    }
                }
            }
        } else {
            if (!EntUserSubInfo.getAdmin_YN()) {
                if (entCompanyInfo.getEmployeeOpenOption().equals("N")) {
                    builder.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
                }
            }
        }
        builder.whereOr(DaoGroupInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()), DaoGroupInfo.Properties.CompanyCode.eq(""));
        builder.orderAsc(DaoGroupInfo.Properties.GroupName);

        ArrayList<EntGroupInfo> entGroupInfos = (ArrayList<EntGroupInfo>) builder.list();
        Collections.sort(entGroupInfos, new GroupNameComparator());

        QueryBuilder<EntGroupUser> groupUserQueryBuilder = DatabaseManager.getDao().getDaoGroupUser().queryBuilder();
        groupUserQueryBuilder.where(DaoGroupUser.Properties.JoinYN.eq(true));

        groupUserQueryBuilder.where(DaoGroupUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
        groupUserQueryBuilder.where(DaoGroupUser.Properties.UserSeq.notEq(EntUserSubInfo.getUserSeq()));

        groupUserQueryBuilder.orderAsc(DaoGroupUser.Properties.GroupSeq);

        List<EntGroupUser> groupUsers = groupUserQueryBuilder.list();

        if (groupUsers != null) {
            for (EntGroupInfo entGroupInfo : entGroupInfos) {
                // For a "-1" group under the tree-only-me rule, the group's membership rows are
                // ignored and the viewer's active tree peers are added instead; peers are gathered
                // again for each such group, and contains() keeps them from repeating.
                if (entGroupInfo.getGroupType().equals("-1")) {
                    if (AppConfigStorage.getInstance().isAcaTreeOnlyMe(entCompanyInfo.getCompanyCode())
                            && !EntUserSubInfo.getAdmin_YN()
                            && entCompanyInfo.getAcaTreeOption().equals("Y")) {
                        List<EntTreeUser> currentTreeUser = new ArrayList<EntTreeUser>();
                        List<EntUserSubInfo> childTreeUserInfo = new ArrayList<EntUserSubInfo>();
                        List<EntTreeUser> childTreeUser = new ArrayList<EntTreeUser>();
                        QueryBuilder<EntTreeUser> treeQueryBuilder = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                        treeQueryBuilder.where(DaoTreeUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
                        treeQueryBuilder.where(DaoTreeUser.Properties.UserSeq.eq(EntUserSubInfo.getUserSeq()));
                        currentTreeUser = treeQueryBuilder.list();
                        for (EntTreeUser myTreeUser : currentTreeUser) {
                            QueryBuilder<EntTreeUser> treeQueryBuilder2 = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                            treeQueryBuilder2.where(DaoTreeUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
                            // Excludes the viewer's own tree row, so the viewer never appears
                            // among the peers.
                            treeQueryBuilder2.where(DaoTreeUser.Properties.UserSeq.notEq(myTreeUser.getUserSeq()));
                            treeQueryBuilder2.where(DaoTreeUser.Properties.GroupSeq.eq(myTreeUser.getGroupSeq()));
                            childTreeUser = treeQueryBuilder2.list();
                            if (childTreeUser.size() > 0) {
                                for (EntTreeUser entTreeUser : childTreeUser) {
                                    EntUserSubInfo treeUserInfo = entTreeUser.getEntUserSubInfo();
                                    if (treeUserInfo != null) {
                                        // Duplicate checks use the shared result list, so a user
                                        // found through several groups appears once, at the
                                        // position of the first group that produced them.
                                        if (!value.contains(treeUserInfo) && treeUserInfo.getActive_YN()) {
                                            value.add(treeUserInfo);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Without the rule, a "-1" group contributes its joined, active members
                        // like any other group.
                        for (EntGroupUser entGroupUser : groupUsers) {
                            if (entGroupInfo.getGroupSeq().longValue() == entGroupUser.getGroupSeq()) {
                                EntUserSubInfo userInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(entGroupUser.getCompanyCode() + EntityUtil.DELIMITER + entGroupUser.getUserSeq());

                                if (userInfo != null && userInfo.getActive_YN()) {
                                    if (!value.contains(userInfo)) {
                                        value.add(userInfo);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Other group types contribute every joined, active member; a member with no
                    // user row is skipped.
                    for (EntGroupUser entGroupUser : groupUsers) {
                        if (entGroupInfo.getGroupSeq().longValue() == entGroupUser.getGroupSeq()) {
                            EntUserSubInfo userInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(entGroupUser.getCompanyCode() + EntityUtil.DELIMITER + entGroupUser.getUserSeq());

                            if (userInfo != null && userInfo.getActive_YN()) {
                                if (!value.contains(userInfo)) {
                                    value.add(userInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The viewer is never in the result: their group-user rows are excluded by the query and
        // their tree row by the notEq condition.
        return value;
    }
}
