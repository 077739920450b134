#!/bin/sh
# Creates the message channels on a message server with its admin tool.
# Arguments: EMS_HOME, server URL, user, password, channel (admin command) file.
EMS_HOME="$1"
exec "$EMS_HOME/bin/emsadmin" -server "$2" -user "$3" -password "$4" -script "$5"
