/*
 * Single-method callback that passes an EntUserSubInfo to its implementer through exited.
 */
package kr.co.telvonix.nim.chatting;

import kr.co.telvonix.database.entity.EntUserSubInfo;

interface ExitClickListener {
    void exited(EntUserSubInfo entUserSubInfo);
}
