package com.belrotix.inscan
