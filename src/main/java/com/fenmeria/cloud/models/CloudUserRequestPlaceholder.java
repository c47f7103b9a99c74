package com.fenmeria.cloud.models;

/* Synthetic class */
public class CloudUserRequestPlaceholder {
}
