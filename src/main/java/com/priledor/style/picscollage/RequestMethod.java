package com.priledor.style.picscollage;

/**
 * HTTP methods a request can use (VerifyTask posts purchase receipts, AppCategoryLoader posts app
 * lists).
 */
public class RequestMethod {
    public enum Type {
        GET, POST, PUT, DELETE, HEAD
    }
}
