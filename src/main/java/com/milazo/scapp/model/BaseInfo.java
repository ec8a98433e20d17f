/*
 * Empty model class with no fields or methods.
 */
package com.milazo.scapp.model;

public class BaseInfo {
}
