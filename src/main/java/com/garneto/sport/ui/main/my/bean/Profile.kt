/*
 * Profile is an empty class with no members, constructor parameters or declared supertype.
 */
package com.garneto.sport.ui.main.my.bean

class Profile
