package com.fenmeria.cloud.models;

/* Synthetic class */
public class OrderCloud_$$ExternalSynthetic0 {
}
