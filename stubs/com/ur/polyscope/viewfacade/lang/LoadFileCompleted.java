/*
 * Stand-in for the host program's part: a hook around loading a file from the dashboard server
 * (see DashboardServer): preparingToLoad before the file loads, completed after it has loaded
 * (an exception fails the load), dispose in the end, once the hook was prepared.
 */
package com.ur.polyscope.viewfacade.lang;

public interface LoadFileCompleted {

    void preparingToLoad(String fileName);

    void completed() throws Exception;

    void dispose();
}
