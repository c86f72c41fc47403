#!/usr/bin/env bash
# Starts the stand-in NAS (smb.conf beside this file): Debian's smbd on 127.0.0.1:445 serving the
# empty share "backup" to the user "nasuser" (password "nas-pass"). Needs root and the samba package.
# Run again, it stops the running server, empties the share and starts afresh.
set -euo pipefail
conf="$(cd "$(dirname "$0")" && pwd)/smb.conf"
service smbd stop >/dev/null 2>&1 || true  # a system smbd would hold port 445
if [ -f /srv/nas/state/smbd.pid ]; then
  kill "$(cat /srv/nas/state/smbd.pid)" 2>/dev/null || true
  sleep 1
fi
rm -rf /srv/nas/backup
mkdir -p /srv/nas/backup /srv/nas/state/private
id nasuser >/dev/null 2>&1 || useradd --no-create-home --shell /usr/sbin/nologin nasuser
chown nasuser: /srv/nas/backup
printf 'nas-pass\nnas-pass\n' | smbpasswd -c "$conf" -s -a nasuser >/dev/null
smbd -D -s "$conf"
for _ in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/445) 2>/dev/null && exit 0
  sleep 0.2
done
echo "smbd did not start" >&2
exit 1
