// Replacement for the app's login API and signalling server, which can't be had here. It runs on
// this machine for the app's runs and tests:
// - POST /login (device_id, user_name): pairs callers into rooms (the first caller gets a new room,
//   the next one that same room, then a new room starts), keeps one user id per device id, and
//   answers the ICE servers of config.json and the fallback videos that it serves under /videos.
// - socket.io signalling: rooms of two users ("create or join" answers created, joined or full)
//   and relays "message", "emoji" and "camera switch" to the other user in the room, acknowledging
//   each to a sender that asks.
// PORT in the environment overrides the port of config.json.
const crypto = require('crypto');
const fs = require('fs');
const http = require('http');
const path = require('path');
const express = require('express');
const { Server } = require('socket.io');

const config = JSON.parse(fs.readFileSync(path.join(__dirname, 'config.json'), 'utf8'));
const port = Number(process.env.PORT || config.port);
const videoDir = path.join(__dirname, 'videos');
const videos = fs.readdirSync(videoDir).filter((name) => /^\d+\.\w+$/.test(name))
  .sort((a, b) => parseInt(a, 10) - parseInt(b, 10));

const userIds = new Map();
let waitingRoom = null;

const app = express();
app.use(express.urlencoded({ extended: false }));
app.use('/videos', express.static(videoDir));

app.post('/login', (req, res) => {
  const deviceId = req.body.device_id;
  if (!deviceId) {
    res.status(400).json({ error: 'device_id is required' });
    return;
  }
  if (!userIds.has(deviceId)) {
    userIds.set(deviceId, crypto.randomUUID());
  }
  let roomId;
  if (waitingRoom) {
    roomId = waitingRoom;
    waitingRoom = null;
  } else {
    roomId = crypto.randomUUID();
    waitingRoom = roomId;
  }
  console.log(`login ${req.body.user_name || ''} (${deviceId}) -> room ${roomId}`);
  res.json({
    user_id: userIds.get(deviceId),
    room_id: roomId,
    video_link: videos.length ? `${req.protocol}://${req.get('host')}/videos/${videos[0]}` : '',
    video_count: videos.length,
    stun_server: config.stun_server,
  });
});

const server = http.createServer(app);
const io = new Server(server);

io.on('connection', (socket) => {
  socket.on('create or join', (room) => {
    const members = io.sockets.adapter.rooms.get(room);
    const count = members ? members.size : 0;
    if (count === 0) {
      socket.join(room);
      socket.data.room = room;
      socket.emit('created', room);
    } else if (count === 1) {
      socket.to(room).emit('join', room);
      socket.join(room);
      socket.data.room = room;
      socket.emit('joined', room);
    } else {
      socket.emit('full', room);
    }
  });
  for (const event of ['message', 'emoji', 'camera switch']) {
    socket.on(event, (message, ack) => {
      if (socket.data.room) {
        socket.to(socket.data.room).emit(event, message);
      }
      if (typeof ack === 'function') {
        ack();
      }
    });
  }
});

server.listen(port, () => console.log(`replacement server listening on ${port}`));
