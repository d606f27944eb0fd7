/*
 * Callbacks a TCP selector uses to report picks and synchronization requests.
 */
package com.ur.safety.util.externalapi;

import com.ur.polyscope.tcp.TCP;

public interface SelectTCPPresenter {
    void selectTCP(TCP tcp);

    void selectDefaultTCP();

    void synchronizeTCP();
}
