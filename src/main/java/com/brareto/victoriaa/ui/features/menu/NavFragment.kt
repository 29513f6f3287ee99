/*
 * Declares an empty class with no members or behaviour.
 */
package com.brareto.victoriaa.ui.features.menu

class NavFragment
