/*
 * Builds one DAO per entity type over a shared SQLiteDatabase and registers each under its entity
 * class. The constructor copies each DaoConfig from the map passed in, sets up an identity scope
 * of the given type on the copy, creates the DAO with that copy and this session, and registers
 * it. These steps run in that order: configs first, then DAOs, then registrations. clear empties
 * the identity scope of all fifteen configs, and the getters hand out the same DAO instances for
 * the session's lifetime; DaoRoomUser reaches the user-info DAO through getDaoUserInfo for its
 * joins.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import kr.co.telvonix.database.entity.EntBizTimeInfo;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.database.entity.EntGroupInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntOmitRoomEvent;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntTreeGroup;
import kr.co.telvonix.database.entity.EntTreeUser;
import kr.co.telvonix.database.entity.EntUnSendInfo;
import kr.co.telvonix.database.entity.EntUrlEventInfo;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; each holds the identity scope its DAO uses and that clear
     * empties.
     */
    private final DaoConfig daoCompanyInfoConfig;
    private final DaoConfig daoUserInfoConfig;
    private final DaoConfig daoUserSubInfoConfig;
    private final DaoConfig daoBizTimeInfoConfig;
    private final DaoConfig daoGroupUserConfig;
    private final DaoConfig daoGroupInfoConfig;
    private final DaoConfig daoFileInfoConfig;
    private final DaoConfig daoRoomUserConfig;
    private final DaoConfig daoRoomInfoConfig;
    private final DaoConfig daoUrlEventInfoConfig;
    private final DaoConfig daoEventInfoConfig;
    private final DaoConfig daoUnSendInfoConfig;
    private final DaoConfig daoTreeUserConfig;
    private final DaoConfig daoTreeGroupConfig;
    private final DaoConfig daoOmitRoomEventConfig;

    /**
     * One DAO per entity type, created once in the constructor and never replaced.
     */
    private final DaoCompanyInfo daoCompanyInfo;
    private final DaoUserInfo daoUserInfo;
    private final DaoUserSubInfo daoUserSubInfo;
    private final DaoBizTimeInfo daoBizTimeInfo;
    private final DaoGroupUser daoGroupUser;
    private final DaoGroupInfo daoGroupInfo;
    private final DaoFileInfo daoFileInfo;
    private final DaoRoomUser daoRoomUser;
    private final DaoRoomInfo daoRoomInfo;
    private final DaoUrlEventInfo daoUrlEventInfo;
    private final DaoEventInfo daoEventInfo;
    private final DaoUnSendInfo daoUnSendInfo;
    private final DaoTreeUser daoTreeUser;
    private final DaoTreeGroup daoTreeGroup;
    private final DaoOmitRoomEvent daoOmitRoomEvent;

    /**
     * daoConfigMap must hold an entry for each of the fifteen DAO classes; a missing one makes get
     * return null and the following clone throw a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so the scope is set on this session's
        // copy rather than on the entry in the map.
        daoCompanyInfoConfig = daoConfigMap.get(DaoCompanyInfo.class).clone();
        daoCompanyInfoConfig.initIdentityScope(type);

        daoUserInfoConfig = daoConfigMap.get(DaoUserInfo.class).clone();
        daoUserInfoConfig.initIdentityScope(type);

        daoUserSubInfoConfig = daoConfigMap.get(DaoUserSubInfo.class).clone();
        daoUserSubInfoConfig.initIdentityScope(type);

        daoBizTimeInfoConfig = daoConfigMap.get(DaoBizTimeInfo.class).clone();
        daoBizTimeInfoConfig.initIdentityScope(type);

        daoGroupUserConfig = daoConfigMap.get(DaoGroupUser.class).clone();
        daoGroupUserConfig.initIdentityScope(type);

        daoGroupInfoConfig = daoConfigMap.get(DaoGroupInfo.class).clone();
        daoGroupInfoConfig.initIdentityScope(type);

        daoFileInfoConfig = daoConfigMap.get(DaoFileInfo.class).clone();
        daoFileInfoConfig.initIdentityScope(type);

        daoRoomUserConfig = daoConfigMap.get(DaoRoomUser.class).clone();
        daoRoomUserConfig.initIdentityScope(type);

        daoRoomInfoConfig = daoConfigMap.get(DaoRoomInfo.class).clone();
        daoRoomInfoConfig.initIdentityScope(type);

        daoUrlEventInfoConfig = daoConfigMap.get(DaoUrlEventInfo.class).clone();
        daoUrlEventInfoConfig.initIdentityScope(type);

        daoEventInfoConfig = daoConfigMap.get(DaoEventInfo.class).clone();
        daoEventInfoConfig.initIdentityScope(type);

        daoUnSendInfoConfig = daoConfigMap.get(DaoUnSendInfo.class).clone();
        daoUnSendInfoConfig.initIdentityScope(type);

        daoTreeUserConfig = daoConfigMap.get(DaoTreeUser.class).clone();
        daoTreeUserConfig.initIdentityScope(type);

        daoTreeGroupConfig = daoConfigMap.get(DaoTreeGroup.class).clone();
        daoTreeGroupConfig.initIdentityScope(type);

        daoOmitRoomEventConfig = daoConfigMap.get(DaoOmitRoomEvent.class).clone();
        daoOmitRoomEventConfig.initIdentityScope(type);

        // DAOs are created only after every config is ready, and each receives this session, which
        // DaoRoomUser keeps for attaching entities and for deep joins.
        daoCompanyInfo = new DaoCompanyInfo(daoCompanyInfoConfig, this);
        daoUserInfo = new DaoUserInfo(daoUserInfoConfig, this);
        daoUserSubInfo = new DaoUserSubInfo(daoUserSubInfoConfig, this);
        daoBizTimeInfo = new DaoBizTimeInfo(daoBizTimeInfoConfig, this);
        daoGroupUser = new DaoGroupUser(daoGroupUserConfig, this);
        daoGroupInfo = new DaoGroupInfo(daoGroupInfoConfig, this);
        daoFileInfo = new DaoFileInfo(daoFileInfoConfig, this);
        daoRoomUser = new DaoRoomUser(daoRoomUserConfig, this);
        daoRoomInfo = new DaoRoomInfo(daoRoomInfoConfig, this);
        daoUrlEventInfo = new DaoUrlEventInfo(daoUrlEventInfoConfig, this);
        daoEventInfo = new DaoEventInfo(daoEventInfoConfig, this);
        daoUnSendInfo = new DaoUnSendInfo(daoUnSendInfoConfig, this);
        daoTreeUser = new DaoTreeUser(daoTreeUserConfig, this);
        daoTreeGroup = new DaoTreeGroup(daoTreeGroupConfig, this);
        daoOmitRoomEvent = new DaoOmitRoomEvent(daoOmitRoomEventConfig, this);

        // Registration lets the generic entity methods of AbstractDaoSession find the right DAO
        // from an entity's class.
        registerDao(EntCompanyInfo.class, daoCompanyInfo);
        registerDao(EntUserInfo.class, daoUserInfo);
        registerDao(EntUserSubInfo.class, daoUserSubInfo);
        registerDao(EntBizTimeInfo.class, daoBizTimeInfo);
        registerDao(EntGroupUser.class, daoGroupUser);
        registerDao(EntGroupInfo.class, daoGroupInfo);
        registerDao(EntFileInfo.class, daoFileInfo);
        registerDao(EntRoomUser.class, daoRoomUser);
        registerDao(EntRoomInfo.class, daoRoomInfo);
        registerDao(EntUrlEventInfo.class, daoUrlEventInfo);
        registerDao(EntEventInfo.class, daoEventInfo);
        registerDao(EntUnSendInfo.class, daoUnSendInfo);
        registerDao(EntTreeUser.class, daoTreeUser);
        registerDao(EntTreeGroup.class, daoTreeGroup);
        registerDao(EntOmitRoomEvent.class, daoOmitRoomEvent);
    }
    
    /**
     * Empties every per-session identity scope, so entities held there are no longer returned from
     * the cache and later loads build them from the database again.
     */
    public void clear() {
        daoCompanyInfoConfig.getIdentityScope().clear();
        daoUserInfoConfig.getIdentityScope().clear();
        daoUserSubInfoConfig.getIdentityScope().clear();
        daoBizTimeInfoConfig.getIdentityScope().clear();
        daoGroupUserConfig.getIdentityScope().clear();
        daoGroupInfoConfig.getIdentityScope().clear();
        daoFileInfoConfig.getIdentityScope().clear();
        daoRoomUserConfig.getIdentityScope().clear();
        daoRoomInfoConfig.getIdentityScope().clear();
        daoUrlEventInfoConfig.getIdentityScope().clear();
        daoEventInfoConfig.getIdentityScope().clear();
        daoUnSendInfoConfig.getIdentityScope().clear();
        daoTreeUserConfig.getIdentityScope().clear();
        daoTreeGroupConfig.getIdentityScope().clear();
        daoOmitRoomEventConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance made in the constructor; none creates a new DAO.
     */
    public DaoCompanyInfo getDaoCompanyInfo() {
        return daoCompanyInfo;
    }

    /**
     * DaoRoomUser calls this to get the user-info columns and row reader for its LEFT JOIN on
     * USER_SEQ.
     */
    public DaoUserInfo getDaoUserInfo() {
        return daoUserInfo;
    }

    public DaoUserSubInfo getDaoUserSubInfo() {
        return daoUserSubInfo;
    }

    public DaoBizTimeInfo getDaoBizTimeInfo() {
        return daoBizTimeInfo;
    }

    public DaoGroupUser getDaoGroupUser() {
        return daoGroupUser;
    }

    public DaoGroupInfo getDaoGroupInfo() {
        return daoGroupInfo;
    }

    public DaoFileInfo getDaoFileInfo() {
        return daoFileInfo;
    }

    /**
     * Returns the DaoRoomUser built with this session, so its deep queries can use getDaoUserInfo.
     */
    public DaoRoomUser getDaoRoomUser() {
        return daoRoomUser;
    }

    public DaoRoomInfo getDaoRoomInfo() {
        return daoRoomInfo;
    }

    public DaoUrlEventInfo getDaoUrlEventInfo() {
        return daoUrlEventInfo;
    }

    public DaoEventInfo getDaoEventInfo() {
        return daoEventInfo;
    }

    public DaoUnSendInfo getDaoUnSendInfo() {
        return daoUnSendInfo;
    }

    public DaoTreeUser getDaoTreeUser() {
        return daoTreeUser;
    }

    public DaoTreeGroup getDaoTreeGroup() {
        return daoTreeGroup;
    }

    public DaoOmitRoomEvent getDaoOmitRoomEvent() {
        return daoOmitRoomEvent;
    }

}
