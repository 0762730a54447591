#!/bin/sh
# Made localhost.jks, the self-signed key of localhost that the program and the Elasticsearch
# stand-in use as both their key store and trust store.
keytool -genkeypair -keystore localhost.jks -storetype JKS -storepass changeit -keypass changeit \
  -alias localhost -keyalg RSA -keysize 2048 -validity 36500 \
  -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1"
