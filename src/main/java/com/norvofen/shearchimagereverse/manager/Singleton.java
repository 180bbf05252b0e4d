/*
 * Every signal in the presenters, reload included, emits this one constant.
 */
package com.norvofen.shearchimagereverse.manager;

/**
 * The one value of a signal stream: only the emission counts.
 */
public enum Singleton {
    INSTANCE
}
