/*
 * Declares no fields or methods; an instance carries no data.
 */
package com.jalvivan.wallpaper.bean;

public class ExerciseSaveBean {
}
