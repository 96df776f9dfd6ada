/*
 * The enum has one constant, so any non-null ImcState is UNKNOWN.
 */
package com.bramevik.supervpnfree.logic.imc;

// The assessment state of the connection; nothing here assesses it, so it stays UNKNOWN
public enum ImcState {
    UNKNOWN
}
