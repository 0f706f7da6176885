package com.dorvario.client.queue
