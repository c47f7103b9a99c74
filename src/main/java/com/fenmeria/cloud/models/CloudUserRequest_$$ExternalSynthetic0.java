package com.fenmeria.cloud.models;

/* Synthetic class */
public class CloudUserRequest_$$ExternalSynthetic0 {
}
