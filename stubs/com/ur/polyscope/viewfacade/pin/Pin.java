/*
 * Stand-in for the host program's part: an I/O pin, known by its number.
 */
package com.ur.polyscope.viewfacade.pin;

public interface Pin<T> {

    int getPin();
}
