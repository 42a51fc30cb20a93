package com.spark.gartalia.sdk;

public final class R {}
