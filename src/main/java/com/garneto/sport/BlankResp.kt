/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.garneto.sport

class BlankResp
