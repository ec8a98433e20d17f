-- Prosody for the app's hot-topic group chats (stubs/services/prosody/start fills in @RUN@ and @HOST@).
-- Accounts are the users' guids with their current session token as password; the stand-in server
-- writes them into the data store when it issues a token (internal_plain keeps them as given).
run_as_root = true
daemonize = true
pidfile = "@RUN@/prosody.pid"
data_path = "@RUN@/data"
log = { info = "@RUN@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = true
authentication = "internal_plain"
storage = "internal"
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix" }
modules_disabled = { "s2s" }
certificates = "@RUN@/certs"

VirtualHost "@HOST@"
    ssl = { key = "@RUN@/certs/@HOST@.key", certificate = "@RUN@/certs/@HOST@.crt" }

-- The seed's rooms are made by the stand-in server joining them: unlocked at once, persistent and public.
Component "conference.@HOST@" "muc"
    restrict_room_creation = false
    muc_room_locking = false
    muc_room_default_persistent = true
    muc_room_default_public = true
    muc_room_default_members_only = false
