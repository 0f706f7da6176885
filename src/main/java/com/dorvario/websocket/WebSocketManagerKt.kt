package com.dorvario.websocket
