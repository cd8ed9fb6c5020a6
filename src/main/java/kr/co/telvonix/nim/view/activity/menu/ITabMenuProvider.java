/*
 * Contract for classes that build an ordered list of tab menu entries.
 */
package kr.co.telvonix.nim.view.activity.menu;

import java.util.List;

/**
 * 탭메뉴를 출력하여주는 인터페이스
 */

public interface ITabMenuProvider {
    List<TabMenuInfo> getTabMenuList();
}
