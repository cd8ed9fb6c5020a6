/*
 * Declares what a search-capable view supplies: the search mode, the buddy-group and room lists it
 * holds, and a listener for clicks on results.
 */
package kr.co.telvonix.nim.view.base.impl;

import java.util.List;

import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntityBase;
import kr.co.telvonix.nim.view.view.SearchEditText;

public interface NvImplementSearchView {

    SearchEditText.MODE getSearchMode();

    List<BuddyGroupEntity> getGroupModelList();

    List<EntRoomInfo> getRoomList();

    OnSearchClickListener getSearchClickListener();

    /**
     * Receives the kind of entity that was clicked along with the clicked entity itself.
     */
    interface OnSearchClickListener {
        void onClick(SearchEditText.ENTITY_TYPE type, EntityBase result);
    }


}
