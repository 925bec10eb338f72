package com.fh.library.example;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The example's next screen after start-up; the return-to-app advert shows over it.
 */
public class MainActivity extends AppCompatActivity {
}
