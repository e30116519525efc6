package ar.renrorel.dc.gcmovil.bsastaxi;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
