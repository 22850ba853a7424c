package com.brideria.mobile;

import com.facebook.react.ReactActivity;

/**
 * The launcher: the React Native screen.
 */
public class MainActivity extends ReactActivity {
}
